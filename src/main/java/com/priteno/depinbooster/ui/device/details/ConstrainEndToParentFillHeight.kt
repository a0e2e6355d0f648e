/*
 * Constraint block that pins an item's end to its parent's end and ties its top and bottom to the
 * parent's.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

internal data object ConstrainEndToParentFillHeight : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end)
        scope.linkTo(top = scope.parent.top, bottom = scope.parent.bottom)
    }
}
