package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Same constraints as ConstrainEndToParentFillHeight; the linking order does not change the
 * result.
 */
internal data object ConstrainEndToParentFillHeightAlt : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = constrainAs.parent.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
