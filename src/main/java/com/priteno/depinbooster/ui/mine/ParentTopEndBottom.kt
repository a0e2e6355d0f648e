package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links the component's top, end and bottom edges to the parent's.
 */
internal object ParentTopEndBottom: (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Linking both top and bottom centres the component vertically in the parent, while start
        // stays unconstrained.
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
