package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links the component's top and start edges to the parent's top and start edges.
 */
internal object TopStartToParent: (ConstrainScope) -> Unit {
    /**
     * Only top and start are linked, so the component stays pinned to the parent's top-start
     * corner.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
    }
}
