/*
 * Action that pops the main nav controller's back stack once per call.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val mainNavController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        mainNavController.popBackStack()
    }
}
