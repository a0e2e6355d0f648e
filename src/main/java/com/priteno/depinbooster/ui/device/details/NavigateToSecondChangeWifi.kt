/*
 * Action that navigates the main nav controller to the second_change_wifi route each time it runs.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.navigation.NavHostController

internal class NavigateToSecondChangeWifi(
    private val mainNavController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        mainNavController.navigate("second_change_wifi")
    }
}
