/*
 * Renders a scrolling list of device cards, one for each bound-device record, showing name,
 * number, installation date, location and connection rows. DeviceList gives every card the same
 * navigation controller, connection states, location, connect mode and callbacks; only the
 * CacheDeviceBindInfo differs from card to card. DeviceItem turns the Bluetooth state into an icon
 * status and a label. It chooses whether the GeoNet row reads geodNetStatus or ntripStates from
 * the connect mode. Tapping a card opens the detail route, while tapping a connection row calls
 * its callback only when that row is DISCONNECTED.
 */
package com.priteno.depinbooster.ui.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.device.view.ConnectState
import com.priteno.depinbooster.ui.device.view.DeviceState
import com.priteno.geopulse.config.GeoPulseConnectStatus
import com.priteno.geopulse.model.ConnectStatusModel
import com.priteno.geopulse.model.DeviceLocationInfo

/**
 * 功能：设备列表
 */

@Composable
private fun DeviceItem(
    mainNavController: NavHostController = rememberNavController(),
    bluetoothStates: BluetoothStates = BluetoothStates.SCANNING,
    wifiStates: ConnectStatusModel = ConnectStatusModel(),
    ntripStates: ConnectStatusModel = ConnectStatusModel(),
    geodNetStatus: ConnectStatusModel = ConnectStatusModel(),
    cacheDeviceBindInfo: CacheDeviceBindInfo,
    deviceLocationInfo: DeviceLocationInfo,
    geodnetConnectMode: GeodNetConnectMode,
    onReconnect: () -> Unit,
    onClickNtrip: () -> Unit,
    onClickWifi: () -> Unit,
    onRemoveDevice: () -> Unit,
) {
    // SCANNING and CONNECTING both map to VERIFY, so the icon shows one in-progress look for
    // either. This when has no else branch, so a new BluetoothStates value will not compile until
    // it is mapped here and in the label below.
    val bluetoothState = when (bluetoothStates) {
        BluetoothStates.SCANNING -> GeoPulseConnectStatus.VERIFY
        BluetoothStates.CONNECTING -> GeoPulseConnectStatus.VERIFY
        BluetoothStates.CONNECTED -> GeoPulseConnectStatus.CONNECTED
        BluetoothStates.DISCONNECTED -> GeoPulseConnectStatus.DISCONNECTED
    }

    // These labels are fixed English strings, while the row names below come from string
    // resources, so only the row names follow the app's localisation.
    val bluetoothStatusText = when (bluetoothStates) {
        BluetoothStates.SCANNING -> "Scanning"
        BluetoothStates.CONNECTING -> "Connecting"
        BluetoothStates.CONNECTED -> "Connected"
        BluetoothStates.DISCONNECTED -> "Disconnected"
    }
    // In APP_MODE the GeoNet row shows geodNetStatus, and in any other mode it shows ntripStates.
    // Its tap handler calls onClickNtrip in both cases, so the callback must handle whichever link
    // the current mode displays.
    val geoNetRowStatus = if (geodnetConnectMode == GeodNetConnectMode.APP_MODE) geodNetStatus else ntripStates
    // Any mode other than APP_MODE gets a card 35 dp taller (465 vs 430). The background image is
    // sized only from this value and not from the Column, so adding rows needs a matching change
    // here.
    val cardHeight = if (geodnetConnectMode == GeodNetConnectMode.APP_MODE) 430 else 465

    // The whole card navigates to "second_device_detail" and passes no device identity, so the
    // detail screen cannot tell from the route which card was tapped. The route string must match
    // a destination registered on the caller's NavHost.
    Box(modifier = Modifier.fillMaxWidth().clickable { mainNavController.navigate("second_device_detail") }, contentAlignment = Alignment.TopStart) {
        // The image is the first child of the Box and is stretched with FillBounds to the chosen
        // height. The Column declared after it draws on top.
        Image(
            painter = painterResource(id = R.drawable.ic_device_item_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(cardHeight.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {
            // The device name has no maxLines limit, so a long name wraps and pushes the rows
            // below further down the fixed-height background.
            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = cacheDeviceBindInfo.deviceName,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 28.sp
            )

            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = "No.",
                color = Color.White.copy(alpha = 0.6f),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                )
            )

            // The device number is held to one line so that it cannot wrap and add height to the
            // card.
            Text(
                modifier = Modifier.padding(vertical = 3.dp),
                text = cacheDeviceBindInfo.deviceNo,
                color = Color.White,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                )
            )

            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = "Installation Date",
                color = Color.White.copy(alpha = 0.6f),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                )
            )

            Text(
                modifier = Modifier.padding(vertical = 3.dp),
                text = cacheDeviceBindInfo.bindDate,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                )
            )

            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = "Location",
                color = Color.White.copy(alpha = 0.6f),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                )
            )

            // Every card shows this same coordinate pair, because the list passes one
            // DeviceLocationInfo to all items.
            Text(
                modifier = Modifier.padding(vertical = 3.dp),
                text = "${deviceLocationInfo.latitudeDMS}, ${deviceLocationInfo.longitudeDMS}",
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                )
            )

            // Padding is applied after height, so the 31 dp box loses 24 dp at the top and 6 dp at
            // the bottom. The background is applied after the padding and fills only the remaining
            // 31 − 24 − 6 = 1 dp, drawing a thin divider line.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(31.dp)
                    .padding(top = 24.dp, bottom = 6.dp)
                    .background(color = colorResource(id = R.color.color_99c3f1).copy(alpha = 0.1f))
            )

            // Reconnect fires only when the mapped status is DISCONNECTED. Taps while scanning,
            // connecting or connected do nothing.
            ConnectState(
                connectName = stringResource(id = R.string.bluetooth),
                connectStates = bluetoothStatusText,
                onClick = {
                    if (bluetoothState == GeoPulseConnectStatus.DISCONNECTED)
                        onReconnect.invoke()
                }
            ) {
                //蓝牙图标状态
                DeviceState(connectStatus = bluetoothState)
            }

            // The Wi-Fi row appears only in DEVICE_MODE, and its callback fires only when
            // connectStatus is DISCONNECTED.
            if (geodnetConnectMode == GeodNetConnectMode.DEVICE_MODE) { //设备模式
                ConnectState(
                    connectName = stringResource(id = R.string.wifi),
                    connectStates = wifiStates.description,
                    onClick = {
                        if (wifiStates.connectStatus == GeoPulseConnectStatus.DISCONNECTED) onClickWifi()
                    }
                ) {
                    //wifi图标状态
                    DeviceState(connectStatus = wifiStates.connectStatus)
                }
            }

            // The label is always the geonet string, even when the row is showing ntripStates.
            ConnectState(
                connectName = stringResource(id = R.string.geonet),
                connectStates = geoNetRowStatus.description,
                onClick = {
                    if (geoNetRowStatus.connectStatus == GeoPulseConnectStatus.DISCONNECTED)
                        onClickNtrip.invoke()
                }
            ) {
                //GeoNet图标状态
                DeviceState(connectStatus = geoNetRowStatus.connectStatus)
            }


            // This gap separates the connection rows from the remove button and counts toward the
            // card heights chosen above.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(24.dp))

            //删除
            PriteNoButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        border = BorderStroke(color = Color.White.copy(alpha = 0.6f), width = 1.dp),
                        shape = RoundedCornerShape(8.dp)
                    ),
                stringResource(id = R.string.remove_device),
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700
                ),
                backgroundColor = Color.Transparent, onClick = {
                    onRemoveDevice()
                })
        }
    }
}

/**
 * Lays out the bound devices in a lazy column with 10 dp between cards. An empty list renders
 * nothing. All callbacks take no arguments, so a handler such as onRemoveDevice is not told which
 * card was tapped.
 */
@Composable
fun DeviceList(
    modifier: Modifier = Modifier,
    mainNavController: NavHostController = rememberNavController(),
    bindDeviceInfo: MutableList<CacheDeviceBindInfo> = arrayListOf(),
    deviceLocationInfo: DeviceLocationInfo,
    bluetoothStates: BluetoothStates = BluetoothStates.SCANNING,
    wifiStates: ConnectStatusModel = ConnectStatusModel(),
    ntripStates: ConnectStatusModel = ConnectStatusModel(),
    geodNetStatus: ConnectStatusModel = ConnectStatusModel(),
    geodnetConnectMode: GeodNetConnectMode = GeodNetConnectMode.APP_MODE,
    onReconnect: () -> Unit,
    onClickNtrip: () -> Unit,
    onClickWifi: () -> Unit,
    onRemoveDevice: () -> Unit,
) {
    // The caller's modifier goes on this outer Box, while the LazyColumn inside it only fills the
    // width.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The key is the item index, so keys are unique but tied to position. If a device is
            // removed, the cards after it get new keys and their saved item state follows the
            // positions, not the devices.
            items(count = bindDeviceInfo.size, key = { it }) { index ->
                DeviceItem(
                    mainNavController, bluetoothStates,
                    wifiStates,
                    ntripStates,
                    geodNetStatus,
                    bindDeviceInfo[index],
                    deviceLocationInfo,
                    geodnetConnectMode,
                    onReconnect, onClickNtrip,
                    onClickWifi, onRemoveDevice
                )
            }
        }
    }
}
