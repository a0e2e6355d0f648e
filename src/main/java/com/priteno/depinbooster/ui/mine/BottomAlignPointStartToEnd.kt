package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places component to the point's end edge and bottom align
 *
 * @param pointRef point reference
 */
internal class BottomAlignPointStartToEnd(private val pointRef: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Linking bottoms lines both components up on pointRef's bottom edge, even when their
        // heights differ.
        scope.bottom.linkTo(pointRef.bottom)
        // No margin, so this component begins exactly where pointRef ends.
        scope.start.linkTo(pointRef.end)
    }
}
