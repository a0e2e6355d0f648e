/*
 * Wraps a ConstraintLayout Measurer and its child measurables as a placement lambda, so each
 * placement pass runs the measurer's layout over those measurables.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class ConstraintPlacementAction(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables)
    }
}
