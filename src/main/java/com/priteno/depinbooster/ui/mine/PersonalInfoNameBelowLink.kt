/*
 * Constraint block that pins an element to the parent's start edge and places its top directly
 * below the referenced name element.
 */
package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PersonalInfoNameBelowLink(private val nameRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.run {
            start.linkTo(parent.start)
            top.linkTo(nameRef.bottom)
        }
    }
}
