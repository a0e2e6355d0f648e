/*
 * Constraint block that pins an element to the parent's top-start corner and adds no other
 * constraints.
 */
package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope

internal object PersonalInfoStartTopLink : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.run {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }
    }
}
