/*
 * Builds two stateless Compose pieces for picking a Wi-Fi network. One shows an already chosen
 * network name with a link to undo the choice, and the other renders one scan result as a tappable
 * row. Callers pass the name or ScanResult in and get taps back through callbacks, so any
 * selection state lives with the caller.
 */
package com.priteno.depinbooster.ui.device.add

import android.net.wifi.ScanResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priteno.depinbooster.R

/**
 * Emits its label, row and divider without a wrapping container, so how they stack depends on the
 * caller's layout. Inside a Column they stack vertically.
 */
@Composable
fun SelectWiFi(selectWiFi: String,cancelSelectWiFi:()->Unit) {
    Text(
        text = "Recent used",
        color = Color.White.copy(alpha = 0.6f),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
    Row(
        modifier = Modifier.padding(vertical = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
        // weight(1f) gives the name all width left over after the icon and the link, which pushes
        // "Re-Select" to the right edge.
        Text(
            text = selectWiFi,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            text = "Re-Select",
            modifier = Modifier.clickable{
                // Only reports the tap; clearing or changing the selection is up to the caller.
                cancelSelectWiFi()
            },
            color = colorResource(R.color.color_99c3f1),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
    // Padding comes before background, so the tint fills only what remains of the 49dp height
    // after 24dp top and bottom padding: 49 - 48 = 1dp, a thin divider line.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(49.dp)
            .padding(vertical = 24.dp)
            .background(
                color = colorResource(R.color.color_99c3f1)
                    .copy(alpha = 0.2f)
            )
    )
}

@Composable
fun WiFiItem(scanResult: ScanResult,lastItem:Boolean = false,itemClick:(ScanResult)->Unit) {
    Column(
        modifier = Modifier.padding(start = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every double-quote is removed for display, so a quoted SSID such as "Home" shows as
        // Home. Because clickable follows padding, the full-width tap area excludes the 16dp above
        // and below.
        Text(
            text = scanResult.SSID.replace("\"", ""),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
                .clickable{
                    // Passes back the untouched ScanResult rather than the cleaned name.
                    itemClick(scanResult)
                },
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // lastItem defaults to false, so callers must pass true for the final row to drop its
        // trailing divider.
        if (!lastItem){
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(
                        color = colorResource(R.color.color_99c3f1)
                            .copy(alpha = 0.2f)
                    )
            )
        }

    }
}
