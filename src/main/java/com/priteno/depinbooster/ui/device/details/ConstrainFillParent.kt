package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links all four edges to the parent, so the item is centered; its size is not changed.
 */
internal data object ConstrainFillParent : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = constrainAs.parent.bottom)
        constrainAs.linkTo(start = constrainAs.parent.start, end = constrainAs.parent.end)
    }
}
