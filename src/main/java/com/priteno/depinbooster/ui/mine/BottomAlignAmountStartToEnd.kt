package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places component to the amount's end edge and bottom align
 *
 * @param amountRef amount reference
 */
internal class BottomAlignAmountStartToEnd(private val amountRef: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Linking bottoms lines both components up on amountRef's bottom edge, even when their
        // heights differ.
        scope.bottom.linkTo(amountRef.bottom)
        // No margin, so this component begins exactly where amountRef ends.
        scope.start.linkTo(amountRef.end)
    }
}
