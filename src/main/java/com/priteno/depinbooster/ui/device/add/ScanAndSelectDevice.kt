/*
 * Shows the add-device scan step, driven by state flows from AddDeviceViewModel.
 * ScanAndSelectDevice collects the scan status, device list, connection and whitelist flags. It
 * shows either a scanning placeholder or the device list, whose callbacks forward connect,
 * disconnect and rescan requests to the model. A local refresh flag decides which of the two is on
 * screen. Separately, a blocking notice dialog appears whenever the whitelist flag is true; its
 * confirm action calls setWhiteListStates on the model.
 */
package com.priteno.depinbooster.ui.device.add

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.koin.androidx.compose.koinViewModel
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton

@Composable
fun ScanAndSelectDevice(
    model: AddDeviceViewModel = koinViewModel(),
    onBindDevice: () -> Unit,
) {
    // Each collected flow recomposes this screen when it emits, so the branch below and the dialog
    // follow the model's latest values.
    val bluetoothScanStatus by model.bluetoothScanStatus.collectAsState()
    val deviceList by model.deviceList.collectAsState()
    val connecting by model.connecting.collectAsState()
    val connected by model.connected.collectAsState()
    val deviceInfo by model.deviceInfo.collectAsState()
    val loading by model.isLoading.collectAsState()
    val whiteList by model.isWhiteList.collectAsState()

    // Held only in composition and never reset here except through onClickRefresh, so once a
    // user-started rescan sets it true, the list view stays visible through later scans.
    var refresh by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // For example, the first scan (scanning=true, refresh=false) shows ScaningDevice, while a
        // rescan started from the list (scanning=true, refresh=true) keeps ScanDevice on screen
        // with scanning passed in.
        when(bluetoothScanStatus.scanning && !refresh) {
            true -> {
                ScaningDevice()
            }
            else -> {
                ScanDevice(
                    deviceList.bluetoothList,
                    connecting,
                    connected,
                    deviceInfo,
                    refresh,
                    loading,
                    bluetoothScanStatus.scanning,
                    onClick = onBindDevice,
                    itemClick = { model.connectBluetooth(it) },
                    disconnect = { model.disconnectBluetooth() },
                    onClickRefresh = {
                        refresh = it
                        if (it) {
                            // A new scan starts only when the flag turns true; passing false just
                            // clears the flag, which brings the placeholder back if a scan is
                            // still running.
                            model.scanBluetoothDevice()
                        }
                    }
                )
            }
        }
    }

    // Drawn outside the Column, so it overlays either branch; it stays up for as long as
    // isWhiteList stays true.
    if (whiteList) {
        WhiteListDialog{
            model.setWhiteListStates()
        }
    }
}

@Composable
private fun WhiteListDialog(onClickOk: () -> Unit) {
    // The empty onDismissRequest and dismissOnClickOutside=false mean back presses and outside
    // taps do nothing, so onClickOk is the only way out.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // The fixed 260dp height bounds the dialog; the image is drawn first, so the Column sits
        // on top of it as a background.
        Box(modifier = Modifier.height(260.dp), contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier.clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    title = stringResource(R.string.dialog_notice),
                    isDialog = true,
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            Icons.Default.Close,
                            "defaultButton",
                            "default",
                            enabled = true,
                            onClick = onClickOk
                        )
                    )
                )

                // weight(1f) makes the message take the space left in the fixed-height Column,
                // which keeps the button pinned at the bottom.
                Text(
                    text = stringResource(R.string.device_sn_abnormal),
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 32.dp, bottom = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp,
                )

                // Calls the same callback as the close icon, so both controls have the same
                // effect.
                PriteNoButton(
                    modifier = Modifier.fillMaxWidth(),
                    value = stringResource(R.string.ok),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                    backgroundColor = colorResource(R.color.geod_red),
                    onClick = {
                        onClickOk()
                    }
                )
            }
        }
    }
}
