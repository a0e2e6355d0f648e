/*
 * Compose content for choosing a Bluetooth device from a scanned list. ScanDevice lays out an
 * optional connected-device header (ConnectDevice), a title row with a refresh control, a
 * scrolling list of DeviceItem rows and a Done button. Every piece of state comes in as a
 * parameter, and every user action goes back out through a callback. The screen therefore changes
 * only when the caller updates connecting, connected, device or scanning after handling itemClick,
 * disconnect or onClickRefresh.
 */
package com.priteno.depinbooster.ui.device.add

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gyf.immersionbar.ktx.navigationBarHeight
import com.priteno.depinbooster.R
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.ui.base.PriteNoLoadButton
import com.priteno.depinbooster.ui.weight.LoadingAnimation

/**
 * Emits a Text, a Row and a Spacer with no wrapping layout of its own, so they stack inside the
 * caller's Column. A null device shows an empty name.
 */
@Composable
private fun ConnectDevice(
    device: BluetoothInfoDevice?,
    disconnect:()-> Unit
) {
    Text(
        text = stringResource(id = R.string.my_devices),
        color = Color.White.copy(alpha = 0.6f),
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
    )

    Row(
        modifier = Modifier.padding(vertical = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {

        Icon(
            modifier = Modifier.size(20.dp),
            imageVector = Icons.Default.Check,
            contentDescription = null,
            tint = Color.White
        )
        Text(
            text = device?.name ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
        )
        // Tapping "re-select" only calls disconnect. The header stays visible until the caller
        // passes connected = false.
        Text(
            text =  stringResource(id = R.string.re_select),
            modifier = Modifier.clickable {
                disconnect()
            },
            color =  colorResource(id = R.color.color_99c3f1),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
        )
    }

    // The padding comes after the height, so the background fills only the inner area: 49dp minus
    // 24dp top and 24dp bottom leaves a 1dp divider line.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(49.dp)
            .padding(vertical = 24.dp)
            .background(color = colorResource(id = R.color.color_99c3f1).copy(alpha = 0.2f))
    )

}


/**
 * Renders one scanned device. deviceInfo is the currently selected device and is used only to
 * decide whether this row shows the connecting animation.
 */
@Composable
internal fun DeviceItem(
    deviceInfo: BluetoothInfoDevice?,
    connecting: Boolean,
    device: BluetoothInfoDevice,
    lastItem: Boolean = false,
    itemClick: (BluetoothInfoDevice) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {

        // Matches by name, so every row whose name equals the selected device's name shows the
        // animation. A null deviceInfo never matches.
        if (connecting && deviceInfo?.name == device.name) {
            LoadingAnimation(20.dp, 2.dp)
        } else {
            // A placeholder of the same 20dp size keeps the names aligned whether or not the
            // animation is shown.
            Spacer(modifier = Modifier.size(20.dp))
        }

        Column(
            modifier = Modifier
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

        ) {
            // Only the text area handles taps. It spans the full width, so the whole row right of
            // the icon slot is clickable.
            Text(
                text =  device.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
                    .clickable(onClick = { itemClick(device) }),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
            )

            // The divider is left out after the final row.
            if (!lastItem) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(color = colorResource(id = R.color.color_99c3f1).copy(alpha = 0.2f))
                )
            }

        }

    }

}

/**
 * 扫描设备
 */
@Composable
fun ScanDevice(
    deviceList: List<BluetoothInfoDevice>,
    connecting: Boolean,
    connected: Boolean,
    device: BluetoothInfoDevice?,
    refresh: Boolean = false,
    isLoading: Boolean = false,
    scanning: Boolean = false,
    onClick: () -> Unit,
    itemClick: (BluetoothInfoDevice) -> Unit,
    disconnect:()-> Unit,
    onClickRefresh: (Boolean) -> Unit,
) {
    // Converts the navigation bar height from pixels to dp so the bottom spacer can leave room for
    // it.
    val context = LocalContext.current
    val navigationBarHeight = AppUtils.px2dip(context, context.navigationBarHeight.toFloat())

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The header appears only while connected, whatever device holds.
        if (connected) {
            ConnectDevice(device , disconnect)
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.device),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
            )

            // The spinner needs both flags. When scanning is true but refresh is false, the
            // refresh icon stays tappable, and a tap always passes true.
            if (refresh && scanning) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 1.5.dp, trackColor = Color.White)
            } else {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clickable { onClickRefresh(true) },
                    tint = Color.White
                )
            }

        }

        // weight(1f) makes the list take the height left over, which keeps the Done button pinned
        // below it.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(vertical = 8.dp)) {

            // Keys are list positions, not device identities. If the list changes, a key such as 0
            // is reused by whichever device is now first.
            items(deviceList.size, key = { it }) { index ->
                val item = deviceList[index]
                // For a list of 3, only index 2 gives 2 + 1 == 3 and so drops its divider.
                val last = index + 1 == deviceList.size
                DeviceItem(deviceInfo = device, connecting = connecting, device = item, lastItem = last) {
                    itemClick(it)
                }
            }

            // A trailing 120dp gap lets the last rows scroll clear of the bottom edge of the list.
            item {
                Spacer(modifier = Modifier.height(120.dp))
            }

        }

        // Done stays disabled until connected is true. isLoading is passed through to the button
        // unchanged.
        PriteNoLoadButton(
            modifier = Modifier
                .fillMaxWidth(),
            value = stringResource(id = R.string.done),
            enabled = connected,
            isLoading = isLoading,
            textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
            onClick = onClick
        )

        // Reserves the navigation bar height computed at the top.
        Spacer(modifier = Modifier.height(navigationBarHeight.dp))

    }

}
