/*
 * Renders the device screen. Each view model flow is collected as Compose state, so any new
 * emission recomposes the screen. The screen shows either the bound-device list with its
 * Bluetooth, Wi-Fi, NTRIP and GeodNet statuses, or a dashed placeholder that navigates to the
 * add-device route. Actions from the list go back to the view model, and the view model's
 * removeDevice flag decides whether the removal dialog is shown.
 */
package com.priteno.depinbooster.ui.device

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.weight.DashedBorder
import org.koin.androidx.compose.koinViewModel

/**
 * Both parameters have defaults: the view model comes from Koin, and rememberNavController creates
 * a controller local to this composable when the caller passes none.
 */
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun Device(
    model: DeviceViewModel = koinViewModel(),
    controller: NavHostController = rememberNavController(),
) {
    val bindDeviceInfoState = model.bindDeviceInfo.collectAsState()
    val deviceLocation = model.deviceLocation.collectAsState()

    val bluetoothState = model.bluetoothStates.collectAsState()
    val wifiState = model.wifiStates.collectAsState()
    val ntripState = model.ntripStates.collectAsState()
    // The connect mode is collected with APP_MODE as its initial value, yet its value can still be
    // null, so the DeviceList call below falls back to APP_MODE again.
    val geoddNetConnectState =
        model.geodnetConnectMode.collectAsState(GeodNetConnectMode.APP_MODE)

    val geodNetState = model.geodNetStatus.collectAsState()

    val removeDevice = model.removeDevice.collectAsState()

    // BaseBox supplies the pull-to-refresh container and its indicator
    BaseBox(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The background is the first child, so every later child draws on top of it.
        Image(
            painter = painterResource(id = R.mipmap.ic_main_background),
            modifier = Modifier
                .fillMaxSize(), // 填充父容器
            contentScale = ContentScale.Crop,  // 填充模式
            contentDescription = null
        )
        // The top padding here adds to the inner column's 40.dp, so the device content starts
        // 99.dp below the top of the screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier
                        .padding(top = 40.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Any non-empty list of bound devices shows the list, and an empty list shows
                    // the add placeholder; toMutableList makes a new mutable list on every
                    // recomposition that reaches this branch.
                    if (bindDeviceInfoState.value.isNotEmpty()) {
                        DeviceList(
                            mainNavController = controller,
                            bindDeviceInfo = bindDeviceInfoState.value.toMutableList(),
                            deviceLocationInfo = deviceLocation.value,
                            bluetoothStates = bluetoothState.value,
                            wifiStates = wifiState.value,
                            ntripStates = ntripState.value,
                            geodNetStatus = geodNetState.value,
                            geodnetConnectMode = geoddNetConnectState.value ?: GeodNetConnectMode.APP_MODE,
                            onReconnect = {
                                model.reconnectDevice()
                            },
                            onClickNtrip = {
                                model.sendNtripSetting()
                            },
                            onClickWifi = {
                                model.queryWifiStatus()
                            },
                            onRemoveDevice = {
                                model.showRemoveDeviceDialog()
                            }
                        )
                    } else EmptyDevice(
                        onClick = {
                            controller.navigate("second_add_device")
                        })
                }

            }

            // The first callback reuses showRemoveDeviceDialog, the same call the list makes to
            // ask for removal, while the second callback calls onRemoveDevice.
            if (removeDevice.value) {
                DeviceDeleteDialog(
                    {
                        model.showRemoveDeviceDialog()
                    },
                    {
                        model.onRemoveDevice()
                    }
                )
            }
        }
    }
}

/**
 * Placeholder shown when no device is bound; the caller decides what a tap does.
 */
@Composable
private fun EmptyDevice(
    onClick: () -> Unit
) {
    // The whole 190.dp-tall bordered area is clickable, not only the plus icon. The dash, gap and
    // corner values are passed as raw floats rather than dp.
    DashedBorder(
        modifier = Modifier
            .fillMaxWidth()
            .height(190.dp)
            .clickable {
                onClick()
            },
        cornerRadius = 8f,
        dashLength = 8f,
        gapLength = 8f,
        borderColor = Color.White.copy(0.4f)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description, so screen readers get no label for the add
            // action.
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                tint = Color.White
            )
        }
    }
}
