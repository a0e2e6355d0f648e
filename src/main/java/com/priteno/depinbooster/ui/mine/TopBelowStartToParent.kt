package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the component's top edge to the destination reference bottom edge
 * and its start edge to the parent's start edge.
 *
 * @param desRef destination reference
 */
internal class TopBelowStartToParent(private val desRef: ConstrainedLayoutReference): (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // No margin is given, so this top edge sits exactly on desRef's bottom edge.
        scope.top.linkTo(desRef.bottom)
        // Start follows the parent rather than desRef, so desRef's horizontal position has no
        // effect here.
        scope.start.linkTo(scope.parent.start)
    }
}
