/*
 * A 44dp-high button draws a rounded background and centred label, and sends taps through a
 * time-based click filter. The outer Box takes the caller's modifier and the tap handler. The
 * inner Box paints the optional border and the background. When disabled, no tap handler is
 * attached and both colours are drawn at 60% alpha. The filter keeps the last accepted click time
 * in remembered state, so each call site has its own window that lasts across recompositions.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.composed
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.priteno.depinbooster.R

@Composable
fun PriteNoButton(
    modifier: Modifier = Modifier,
    value: String,
    enabled: Boolean = true,
    textColor: Color = Color.White,
    textStyle: TextStyle = TextStyle(),
    backgroundColor: Color = colorResource(R.color.geod_red),
    radius:Dp = 8.dp,
    border:Boolean = false,
    onClick: () -> Unit
) {
    // A disabled button gets only the height, so taps do nothing and show no ripple.
    Box(modifier = if (enabled) modifier.debounceClick { onClick() }.height(44.dp) else modifier.height(44.dp), contentAlignment = Alignment.Center) {
        // The border sits outside the background but uses the same corner radius, so both outlines
        // match.
        Box(
           modifier = Modifier
               .then(if(border) Modifier.border(BorderStroke(2.dp, colorResource(R.color.white).copy(alpha =0.2f)), RoundedCornerShape(radius)) else Modifier)
               .fillMaxWidth()
               .background(if (enabled) backgroundColor else backgroundColor.copy(alpha = .6f), RoundedCornerShape(radius))
               .padding(vertical = 11.dp)
            ,contentAlignment = Alignment.Center
        ) {
            Text(
                text = value,
                color = if (enabled) textColor else textColor.copy(alpha = 0.6f),
                style = textStyle
            )
        }
    }
}

/** Clickable that ignores clicks arriving within [debounceTime] ms of the last accepted one. */
fun Modifier.debounceClick(debounceTime: Long = 1000L, onClick: () -> Unit): Modifier = composed {
    // Remembered, so the last accepted click outlives recomposition.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    // The check is strictly greater. With the default 1000 ms, a tap exactly 1000 ms after the
    // last accepted one is dropped, and one at 1001 ms runs.
    clickable(onClick = {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > debounceTime) {
            // Only accepted clicks move the window, so ignored taps never extend it.
            lastClickTime = currentTime
            onClick()
        }
    })
}
