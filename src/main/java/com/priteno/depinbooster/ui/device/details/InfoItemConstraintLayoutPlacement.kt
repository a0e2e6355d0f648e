/*
 * Placement block that works like ConstraintLayoutPlacement: the Measurer places the given
 * measurables at the positions it resolved during measurement.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class InfoItemConstraintLayoutPlacement(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
}
