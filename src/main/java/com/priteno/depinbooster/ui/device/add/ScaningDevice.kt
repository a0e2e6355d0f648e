/*
 * Shows a scanning state: a 138dp square animation with a caption centred beneath it, placed 128dp
 * below the top of its parent. It takes no parameters and holds no state.
 */
package com.priteno.depinbooster.ui.device.add

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.weight.LottieAnimationComponent

@Composable
fun ScaningDevice() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 128.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The raw animation resource is passed positionally after the named modifier.
        LottieAnimationComponent(
            modifier = Modifier.size(138.dp),
            R.raw.scan
        )
        // The caption text comes from a string resource and sits 14dp below the animation, in
        // white at 60% opacity.
        Text(
            text = stringResource(R.string.scanning_device_nearby),
            modifier = Modifier.padding(top = 14.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
