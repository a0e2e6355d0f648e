package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links the component's top, end and bottom edges to the parent's.
 */
internal object ParentTopEndBottom: (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.end.linkTo(scope.parent.end)
        // Linking both top and bottom centres the component vertically in the parent, while start
        // stays unconstrained.
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
