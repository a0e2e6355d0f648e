/*
 * Wraps content in a MaterialTheme using PriteNoTypography. When dynamicColor is set on Android 12
 * or later, the colors come from the system; otherwise darkTheme picks one of two fixed schemes.
 */
package com.priteno.depinbooster.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Both fixed schemes set the same four roles, so they differ only in Material's default values for
 * the other roles.
 */
private val DarkColorScheme = darkColorScheme(
  primary = Color.White,
  secondary = LightGray,
  onPrimary = White,
  onSecondary = LightGray
)

private val LightColorScheme = lightColorScheme(
  primary = Color.White,
  secondary = LightGray,
  onPrimary = White,
  onSecondary = LightGray
)

@Composable
fun PriteNoTheme(
  darkTheme: Boolean = isSystemInDarkTheme(),
  // 该属性使用系统颜色（壁纸取色/莫奈主题）
  dynamicColor: Boolean = true,
  content: @Composable () -> Unit
) {
  val colorScheme = when {
    // Dynamic schemes need API 31 (S), so older devices ignore dynamicColor and fall through to
    // the fixed schemes.
    dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
      val context = LocalContext.current
      if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    }

    darkTheme -> DarkColorScheme
    else -> LightColorScheme
  }

  MaterialTheme(
    colorScheme = colorScheme,
    typography = PriteNoTypography,
    content = content
  )
}
