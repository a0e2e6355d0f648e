/*
 * Constraint block that pins an item's start to its parent's start and ties its top and bottom to
 * the parent's.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

internal data object ConstrainStartToParentFillHeight : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.linkTo(top = scope.parent.top, bottom = scope.parent.bottom)
    }
}
