/*
 * Constraint block that ties an item's top and bottom, then its start and end, to the parent's
 * matching edges.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

internal data object ConstrainFillParent : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(top = scope.parent.top, bottom = scope.parent.bottom)
        scope.linkTo(start = scope.parent.start, end = scope.parent.end)
    }
}
