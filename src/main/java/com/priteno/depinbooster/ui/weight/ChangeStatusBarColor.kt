/*
 * Sets whether the status and navigation bars draw icons for a light background, applied to the
 * hosting Activity's window after each composition.
 */
package com.priteno.depinbooster.ui.weight

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowInsetsControllerCompat

@Composable
fun ChangeStatusBarColor(isLightTheme: Boolean) {
  // The cast throws ClassCastException when the composition's context is not an Activity.
  val activity = LocalContext.current as Activity
  SideEffect {
    val window = activity.window
    WindowInsetsControllerCompat(window, window.decorView).apply {
      // 设置状态栏颜色
      isAppearanceLightStatusBars = isLightTheme
    }

    // 设置导航栏颜色
    WindowInsetsControllerCompat(window, window.decorView).apply {
      isAppearanceLightNavigationBars = isLightTheme
    }
  }
}
