/*
 * Wraps the Material 3 linear indicator at full parent width, with bar and track colors chosen by
 * the caller.
 */
package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A full-width determinate bar; progress runs from 0 to 1.
 */
@Composable
fun LinearProgressBar(
    progress: Float,
    color: Color,
    trackColor: Color
) {
    // Passing progress as a lambda lets the indicator read the value when it draws.
    LinearProgressIndicator(
        progress = { progress },
        modifier = Modifier.fillMaxWidth(),
        color = color,
        trackColor = trackColor
    )
}
