/*
 * Constraint block that ties an item's top and bottom to the parent and places its start right
 * after the given icon's end.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainStartToIconEnd(
    private val iconRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(top = scope.parent.top, bottom = scope.parent.bottom)
        // iconRef must come from the same ConstraintLayout as scope.
        scope.start.linkTo(iconRef.end)
    }
}
