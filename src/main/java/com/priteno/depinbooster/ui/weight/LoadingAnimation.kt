/*
 * Wraps the Material 3 circular indicator, taking its size and ring thickness from the caller.
 */
package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * An endless spinner of the given size and stroke.
 */
@Composable
fun LoadingAnimation(
    containerSize: Dp,
    strokeWidth: Dp
) {
    // The color is fixed to white here rather than taken from the theme or from the caller.
    CircularProgressIndicator(
        modifier = Modifier.size(containerSize),
        color = Color.White,
        strokeWidth = strokeWidth
    )
}
