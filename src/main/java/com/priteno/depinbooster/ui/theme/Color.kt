/*
 * Shared colors for the theme; LightGray is White at 60 percent alpha.
 */
package com.priteno.depinbooster.ui.theme

import androidx.compose.ui.graphics.Color

val White = Color(0xFFFFFFFF)
val LightGray = White.copy(alpha = 0.6f)

val color_99c3f1 = Color(0xFF99c3f1)
val color_273141 = Color(0xFF273141)
