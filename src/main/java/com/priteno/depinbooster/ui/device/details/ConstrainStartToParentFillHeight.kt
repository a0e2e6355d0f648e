package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins start to parent start and centers vertically; height is left to its own modifiers.
 */
internal data object ConstrainStartToParentFillHeight : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = constrainAs.parent.bottom)
    }
}
