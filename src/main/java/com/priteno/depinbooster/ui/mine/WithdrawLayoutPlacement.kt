/*
 * Places the withdraw ConstraintLayout's children by handing the placement scope and measurables
 * to the Measurer, which positions them from its earlier measure pass.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

// Places the measured children of the withdraw ConstraintLayout.
class WithdrawLayoutPlacement(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope)->Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is a PlacementScope extension declared inside Measurer, so it is callable
        // only with the measurer as receiver.
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
}
