/*
 * Draws a 1dp dashed rounded outline behind a Box's content. The caller's dp values are converted
 * to pixels inside the draw scope, so the border scales with screen density and spans whatever
 * size the modifier gives the Box.
 */
package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * A box with a dashed rounded border; the lengths are in dp.
 */
@Composable
fun DashedBorder(
    modifier: Modifier = Modifier,
    cornerRadius: Float,
    dashLength: Float,
    gapLength: Float,
    borderColor: Color,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier.drawBehind {
            // With no size given, drawRoundRect covers the whole draw area. The interval array
            // alternates dash and gap, so values of 4 and 2 draw a 4dp dash, then a 2dp gap,
            // repeating.
            drawRoundRect(
                color = borderColor,
                cornerRadius = CornerRadius(cornerRadius.dp.toPx()),
                style = Stroke(
                    width = 1.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.dp.toPx(), gapLength.dp.toPx()))
                )
            )
        },
        content = content
    )
}
