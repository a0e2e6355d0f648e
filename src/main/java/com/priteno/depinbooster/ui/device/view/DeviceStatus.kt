/*
 * Draws device connection rows for the device screen. ConnectState builds one tappable row:
 * caller-supplied leading content, a name filling the spare width, a dimmed status text and a
 * trailing arrow. DeviceState maps a GeoPulseConnectStatus to a 20dp indicator that is either a
 * spinner or an icon.
 */
package com.priteno.depinbooster.ui.device.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.ui.weight.LoadingAnimation
import com.priteno.geopulse.config.GeoPulseConnectStatus

/**
 * Both texts have defaults, so callers only need to pass onClick and the leading content.
 */
@Composable
fun ConnectState(
    connectName: String = "Bluetooth",
    connectStates: String = "Available",
    onClick: () -> Unit,
    content: @Composable (RowScope.() -> Unit),
) {
    Row(
        Modifier
            .padding(top = 18.dp)
            .clickable {
                onClick.invoke()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The lambda runs with this RowScope as its receiver, so the leading content can use
        // weight or align. It is placed before the texts.
        content.invoke(this)
        // weight(1f) gives the name all leftover width. This pushes the status and arrow to the
        // trailing edge, and a long name shrinks rather than them.
        Text(
            connectName,
            Modifier.padding(start = 8.dp).weight(1f),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        Text(
            connectStates,
            Modifier.padding(start = 8.dp),
            color = Color.White.copy(0.6f),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
    }

}

@Composable
fun DeviceState(connectStatus: GeoPulseConnectStatus) {
    // VERIFY shows a spinner instead of an icon. It is the same 20dp size, so the row layout does
    // not shift.
    if (connectStatus == GeoPulseConnectStatus.VERIFY) {
        LoadingAnimation(containerSize = 20.dp , strokeWidth = 2.dp)
    } else {
        Icon(
            imageVector = when (connectStatus) {
                // AUTHORIZED and CONNECTED share the check icon, and any status not listed falls
                // back to Info.
                GeoPulseConnectStatus.AUTHORIZED -> Icons.Default.Check
                GeoPulseConnectStatus.CONNECTED -> Icons.Default.Check
                GeoPulseConnectStatus.DISCONNECTED -> Icons.Default.Close
                else -> Icons.Default.Info
            },
            null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
    }
}
