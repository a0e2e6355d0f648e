package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins end to parent end and centers vertically between parent top and bottom.
 */
internal data object ConstrainEndToParentFillHeight : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = constrainAs.parent.bottom)
    }
}
