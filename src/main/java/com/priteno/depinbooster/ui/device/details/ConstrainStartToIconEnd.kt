package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * iconRef must be created in the same ConstraintLayout scope as this item.
 */
internal class ConstrainStartToIconEnd(
    private val iconRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.linkTo(top = constrainAs.parent.top, bottom = constrainAs.parent.bottom)
        constrainAs.start.linkTo(iconRef.end)
    }
}
