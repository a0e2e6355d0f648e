package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places component to the amount's end edge and bottom align
 *
 * @param amoundRef amount reference
 */
internal class BottomAlignAmountStartToEnd(private val amoundRef: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Linking bottoms lines both components up on amoundRef's bottom edge, even when their
        // heights differ.
        constrainAs.bottom.linkTo(amoundRef.bottom)
        // No margin, so this component begins exactly where amoundRef ends.
        constrainAs.start.linkTo(amoundRef.end)
    }
}
