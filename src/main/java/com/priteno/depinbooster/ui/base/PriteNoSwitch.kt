/*
 * Renders a pill-shaped toggle whose thumb sits at the end when checked and at the start
 * otherwise. It has a red fill and border when on, and a translucent white outline when off. The
 * switch holds no state of its own: a tap reports the negated value to onCheckedChange, and the
 * caller must pass the new checked value back in for the switch to change.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.priteno.depinbooster.R

@Composable
fun PriteNoSwitch(modifier: Modifier = Modifier, checked: Boolean, onCheckedChange: ((Boolean) -> Unit)) {
    val geodRed = colorResource(id = R.color.geod_red)
    val defaultBorder = Color.White.copy(alpha = 0.4f)
    // This has the same 40% white as defaultBorder, so the thumb and the border match in the off
    // state.
    val geodSecondary = Color.White.copy(alpha = 0.4f)
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(15.dp))
            .border(
                BorderStroke(1.dp, if (checked) geodRed else defaultBorder),
                RoundedCornerShape(15.dp)
            )
            .background(if (!checked) Color.Transparent else geodRed)
            .clickable {
                onCheckedChange(!checked)
            },
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Box(
            modifier = Modifier
            .padding(4.dp)
                .size(16.dp)
                .clip(CircleShape)
                .background(if (checked) Color.White else geodSecondary)
        )
    }
}
