/*
 * Draws a full-width, 44dp-high rounded button that shows either its text label or a 24dp spinner.
 * When disabled, the background and text fade to 60% alpha. Clicks go through debounceClick only
 * when enabled is true, and they are ignored while isLoading is true, so a loading button cannot
 * fire onClick again.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.priteno.depinbooster.R

@Composable
fun PriteNoLoadButton(
    modifier: Modifier = Modifier,
    value: String,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    textColor: Color = Color.White,
    textStyle: TextStyle = TextStyle(),
    backgroundColor: Color = colorResource(id = R.color.geod_red),
    radius: Dp = 8.dp,
    border: Boolean = false,
    onClick: () -> Unit
) {
    // When disabled, no click handler is attached at all and the caller's modifier passes through
    // unchanged; isLoading is checked inside the lambda at click time.
    val clickModifier = if (enabled) modifier.debounceClick {
        if (!isLoading) {
            onClick()
        }
    } else {
        modifier
    }
    // The border uses the same corner radius as the background, so the 2dp outline follows the
    // rounded fill.
    val borderModifier = if (border) clickModifier.border(
        BorderStroke(
            2.dp,
            colorResource(id = R.color.white).copy(alpha = 0.2f)
        ), shape = RoundedCornerShape(radius)
    ) else clickModifier
    Box(
        modifier = borderModifier
            .fillMaxWidth()
            .height(44.dp)
            .background(
                if (enabled) backgroundColor else backgroundColor.copy(alpha = 0.6f),
                shape = RoundedCornerShape(radius)
            )
            .padding(
                vertical = 11.dp
            ),
        contentAlignment = Alignment.Center,
    ) {

        // The spinner replaces the label rather than overlaying it, so the button keeps its fixed
        // size while loading.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp,
                trackColor = Color.White,
            )
        } else {
            Text(
                text = value,
                color = if (enabled) textColor else textColor.copy(alpha = 0.6f),
                style = textStyle,
            )
        }
    }
}
