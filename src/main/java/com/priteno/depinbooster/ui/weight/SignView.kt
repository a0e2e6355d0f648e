/*
 * Draws a rounded badge that labels the current position as RTK or GPS and colours it by location
 * type. SignSource renders the badge from a location, a Bluetooth-disconnected flag and a style
 * flag. SignSourceOsm collects device location, phone location and Bluetooth state from
 * OpenStreeMapViewModel and chooses which location to pass down. A disconnected Bluetooth state
 * makes the badge show the GPS label and the color_9E00FF fallback colour, whatever location it is
 * given.
 */
package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.rtk.config.toTypeColor
import com.priteno.depinbooster.ui.map.OpenStreeMapViewModel
import com.priteno.geopulse.config.LocationType
import com.priteno.geopulse.model.DeviceLocationInfo

import org.koin.androidx.compose.koinViewModel

@Composable
fun SignSource(
    modifier: Modifier = Modifier,
    locationPoint: DeviceLocationInfo?,
    bluetoothDisconnected: Boolean = false,
    mapShow: Boolean = false,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // With mapShow the row gets a filled color_273141 background; without it, only a
        // translucent white outline, both with 20dp corners.
        Row(
            modifier = if (mapShow) {
                Modifier.background(
                    colorResource(R.color.color_273141),
                    RoundedCornerShape(20.dp)
                )
            } else {
                Modifier.border(1.dp, Color.White.copy(0.2f), RoundedCornerShape(20.dp))
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This spacer and the matching one at the end pad the row by 16dp on each side and
            // keep it at least 36dp tall.
            Spacer(modifier = Modifier.size(16.dp, 36.dp))
            // The 18dp dot is a white 3dp ring around a fill that uses the location type's colour
            // only when a location exists and Bluetooth is connected.
            Spacer(
                modifier = Modifier
                    .size(18.dp)
                    .border(3.dp, Color.White, RoundedCornerShape(20.dp))
                    .background(
                        if (locationPoint != null && !bluetoothDisconnected) locationPoint.locationType.toTypeColor() else colorResource(
                            id = R.color.color_9E00FF
                        ), RoundedCornerShape(20.dp)
                    )
            )
            // The label reads RTK only for a non-null, non-GPS location while connected. For
            // example, a non-GPS location with Bluetooth DISCONNECTED shows the gps string in
            // color_9E00FF, and a GPS location while connected shows gps in the GPS type colour.
            Text(
                modifier = Modifier.padding(start = 10.dp),
                text = if (locationPoint != null && locationPoint.locationType != LocationType.GPS && !bluetoothDisconnected) stringResource(
                    id = R.string.rtk
                ) else stringResource(
                    id = R.string.gps
                ),
                color = if (locationPoint != null && !bluetoothDisconnected) locationPoint.locationType.toTypeColor() else colorResource(
                    id = R.color.color_9E00FF
                ),
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 16.sp
            )
            Spacer(modifier = Modifier.size(16.dp, 36.dp))
        }
    }
}


@Composable
fun SignSourceOsm(
    modifier: Modifier = Modifier,
    openStreeMapViewModel: OpenStreeMapViewModel = koinViewModel<OpenStreeMapViewModel>(),
) {

    // Each collectAsState recomposes the badge whenever its flow emits.
    val deviceLocation by openStreeMapViewModel.getDeviceLocationPoint().collectAsState()
    val phoneLocation by openStreeMapViewModel.getPhoneLocation().collectAsState()
    val bluetoothStates by openStreeMapViewModel.getBluetoothStates().collectAsState()


    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // A present, non-GPS device location wins and gets fixed padding instead of the caller's
        // modifier. Otherwise the phone location is shown with the caller's modifier.
        if (deviceLocation != null && deviceLocation?.locationType != LocationType.GPS) {
            SignSource(
                modifier = Modifier.padding(start = 16.dp, top = 60.dp),
                locationPoint = deviceLocation,
                bluetoothDisconnected = bluetoothStates == BluetoothStates.DISCONNECTED,
                mapShow = true,
            )
        } else {
            SignSource(
                modifier = modifier,
                locationPoint = phoneLocation,
                bluetoothDisconnected = bluetoothStates == BluetoothStates.DISCONNECTED,
                mapShow = true,
            )
        }
    }
}
