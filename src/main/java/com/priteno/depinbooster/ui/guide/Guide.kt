/*
 * Shows the add-device screen as a guide whose skip action opens the main page and records the
 * skip with the main view model.
 */
package com.priteno.depinbooster.ui.guide

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.MainViewModel
import com.priteno.depinbooster.ui.device.add.AddDevice
import org.koin.androidx.compose.koinViewModel

/**
 * The defaults come from Koin and rememberNavController, so the navigate call only reaches
 * "mainPage" if the controller passed in knows that route.
 */
@Composable
fun AddDeviceGuide(
    mainViewModel: MainViewModel = koinViewModel(),
    mainNavController: NavHostController = rememberNavController(),
) {
    // Each tap on skip runs both steps: it navigates first, then passes true to skipGuidePage.
    AddDevice(
        controller = mainNavController,
        onClickSkip = {
            // Go to the main page
            mainNavController.navigate("mainPage")
            // Only Show Once
            mainViewModel.skipGuidePage(true)
        }
    )
}
