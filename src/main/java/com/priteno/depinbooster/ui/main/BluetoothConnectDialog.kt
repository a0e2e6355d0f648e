/*
 * Shows blocking status dialogs whose visibility comes from flags exposed by MainViewModel.
 * BluetoothConnectDialog collects those flags as state and composes each dialog while its
 * condition holds, so a flag change in the view model adds or removes a dialog on the next
 * recomposition. Button callbacks report back to the view model, and two of them also navigate
 * with mainNavController. Three of the dialogs share the DeviceStatesTipsDialog layout, a
 * fixed-height card with a close icon, a message and one or two buttons.
 */
package com.priteno.depinbooster.ui.main

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.MainViewModel
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.SingleButtonDialog
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import org.koin.androidx.compose.koinViewModel

/**
 * The four conditions below are checked independently, so more than one dialog can be composed at
 * the same time, for example the Bluetooth-off notice together with the binding prompt.
 */
@Composable
fun BluetoothConnectDialog(
    firstOpenApp: Boolean,
    mainViewModel: MainViewModel = koinViewModel(),
    mainNavController: NavHostController = rememberNavController()
) {
    val context = LocalContext.current
    // collectAsState subscribes to each flow, so every emission recomposes this function and
    // re-evaluates which dialogs to show.
    val showOverallTips = mainViewModel.showOverallTips.collectAsState()
    val bluetoothDisconnected = mainViewModel.bluetoothDisconnected.collectAsState()
    val ntripTipsShow = mainViewModel.ntripTipsShow.collectAsState()
    val bluetoothEnabled = mainViewModel.bluetoothEnabled.collectAsState()
    val bindDialog = mainViewModel.showBindDislog.collectAsState()

    // Both dialogs in this block need showOverallTips; while it is false they stay hidden even if
    // their own flags are true.
    if (showOverallTips.value) {
        if (bluetoothDisconnected.value) {
            // The first button dismisses through setBluetootnConnectDialog and then starts
            // scanScanning via scanBluetoothDevice; the second button and the close icon only
            // dismiss.
            DeviceStatesTipsDialog(
                showContent = stringResource(id = R.string.bluetooth_diaconnect),
                onClickSkip = {
                    mainViewModel.setBluetootnConnectDialog()
                    mainViewModel.scanBluetoothDevice()
                },
                onClickClose = { mainViewModel.setBluetootnConnectDialog() },
                onClickCancel = { mainViewModel.setBluetootnConnectDialog() }
            )
        }
        if (ntripTipsShow.value) {
            // onClickCancel is empty here, so the close icon does nothing and this dialog closes
            // only through its two buttons; the first one clears the flag before navigating to the
            // "three_ntrip_setting" route.
            DeviceStatesTipsDialog(
                showContent = stringResource(id = R.string.geodnet_no_use),
                buttonText = stringResource(R.string.reset),
                onClickSkip = {
                    mainViewModel.setNtripTipsDialog()
                    mainNavController.navigate("three_ntrip_setting")

                },
                onClickClose = { mainViewModel.setNtripTipsDialog() },
                onClickCancel = { }
            )
        }
    }
    // This notice ignores showOverallTips and has no dismiss action in this code: its button only
    // opens the system Bluetooth settings screen, and the notice stays while bluetoothEnabled is
    // false.
    if (!bluetoothEnabled.value) {
        SingleButtonDialog(
            modifier = Modifier.height(250.dp),
            title = stringResource(id = R.string.notice),
            content = stringResource(R.string.bluetooth_not_open),
            bottonText = stringResource(R.string.to_setting),
            onClick = {
                context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
        )

    }
    // Shown only when the caller passes firstOpenApp as true. Each of the three actions calls a
    // different view-model method, and border = false gives the first button a filled style
    // instead of an outline.
    if (bindDialog.value && firstOpenApp) {
        DeviceStatesTipsDialog(
            title = stringResource(id = R.string.notice),
            showContent = stringResource(id = R.string.bound_device),
            buttonText = stringResource(R.string.view_device),
            button2Text = stringResource(R.string.continue_binding),
            border = false,
            onClickSkip = {
                mainViewModel.viewDevice()
                mainNavController.navigate("mainPage")
            },
            onClickClose = {
                mainViewModel.continueBinding()
            },
            onClickCancel = { mainViewModel.cancelBinding()}
        )
    }
}

/**
 * Device state tips dialog
 */
@Composable
private fun DeviceStatesTipsDialog(
    title: String = stringResource(id = R.string.error),
    showContent: String = "",
    buttonText: String = "Reconnect",
    button2Text: String = stringResource(id = R.string.cancel),
    singleButton: Boolean = false,
    border: Boolean = true,
    onClickSkip: () -> Unit,
    onClickClose: () -> Unit,
    onClickCancel: () -> Unit
) {
    // onDismissRequest is empty and outside taps are disabled, so neither back press nor a tap
    // outside closes the dialog; it goes away only when the caller stops composing it.
    Dialog(
        onDismissRequest = { }, properties = DialogProperties(dismissOnClickOutside = false)
    ) {
        // The border flag styles only the first button. When true, the button is outlined with a
        // transparent fill (see buttonColor). When false, it has a geod_red fill and no outline.
        val buttonModifier = if (border) {
            Modifier.border(
                border = BorderStroke(
                    width = 1.dp, color = Color.White.copy(alpha = 0.6f)
                ),
                shape = RoundedCornerShape(8.dp)
            )
        } else {
            Modifier
        }
        // The height is fixed at 310dp, with the background image drawn first and the content
        // column laid on top of it.
        Box(
            modifier = Modifier.height(310.dp), contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier.clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The close icon in the title bar is wired to onClickCancel, not onClickClose, so
                // callers can give the icon and the second button different effects, as the
                // binding prompt does.
                NavigationBar(
                    Modifier.height(22.dp),
                    title = title,
                    isDialog = true,
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            Icons.Default.Close,
                            "defaultButton",
                            "default",
                            true,
                            onClickCancel
                        ),
                    )
                )
                // weight(1F) makes the message take whatever height the fixed box leaves after the
                // title bar and buttons, which keeps the buttons at the bottom; a long message is
                // confined to that space.
                Text(
                    modifier = Modifier
                        .weight(1F)
                        .padding(top = 32.dp, bottom = 24.dp),
                    text = showContent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    color = Color.White,
                    lineHeight = 22.sp
                )
                val buttonColor = if (border) Color.Transparent else colorResource(R.color.geod_red)
                // The first button always calls onClickSkip; its outline comes from
                // buttonModifier, computed above from the same border flag as buttonColor.
                PriteNoButton(
                    modifier = buttonModifier.fillMaxWidth(),
                    value = buttonText,
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                    backgroundColor = buttonColor,
                    onClick = onClickSkip
                )
                Spacer(modifier = Modifier.height(16.dp))
                // When singleButton is true, the second button and its onClickClose callback are
                // left out entirely. No call in this file sets it, so every dialog here shows two
                // buttons.
                if (!singleButton) {
                    PriteNoButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(
                                border = BorderStroke(
                                    width = 1.dp, color = Color.White.copy(alpha = 0.6f)
                                ), shape = RoundedCornerShape(8.dp)
                            ),
                        value = button2Text,
                        textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                        backgroundColor = Color.Transparent,
                        onClick = onClickClose
                    )
                }
            }
        }
    }
}
