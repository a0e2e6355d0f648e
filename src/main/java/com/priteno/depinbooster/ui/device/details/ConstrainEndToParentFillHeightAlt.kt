/*
 * Same constraints as ConstrainEndToParentFillHeight, set in the other order: top and bottom to
 * the parent first, then the end.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

internal data object ConstrainEndToParentFillHeightAlt : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(top = scope.parent.top, bottom = scope.parent.bottom)
        scope.end.linkTo(scope.parent.end)
    }
}
