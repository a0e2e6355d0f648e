/*
 * Shows a screen for picking a Wi-Fi network and password and passing them to `ChangeViewModel`,
 * which holds all shared state as flows that the screen collects and redraws from. Refresh taps
 * and the permission check go through the model's `checkPermissions` flag: `CheckPermissions` asks
 * for location permissions and, once they are granted, starts the scan. Tapping a row opens a
 * password dialog. Saving a password makes the selected-network banner and the Done button appear.
 * Done sends the configuration command before calling `onClick`.
 */
package com.priteno.depinbooster.ui.device.wifi

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gyf.immersionbar.ktx.navigationBarHeight
import com.priteno.depinbooster.R
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.tools.getLocationPermissions
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.device.add.SelectWiFi
import com.priteno.depinbooster.ui.device.add.WiFiItem
import com.priteno.depinbooster.ui.weight.MultiplePermissionsRequest
import org.koin.androidx.compose.koinViewModel

@Composable
fun ChangeWiFi(model: ChangeViewModel = koinViewModel(), onClick: () -> Unit) {
    val context = LocalContext.current
    // Converts the navigation bar height from pixels with `AppUtils.px2dip`. The bottom spacer
    // uses the result as dp so the last controls sit above the system bar.
    val padding = AppUtils.px2dip(context, context.navigationBarHeight.toFloat())
    val wifiList by model.wifiList.collectAsState()
    val selectWiFi by model.selectWiFi.collectAsState()
    val wifiPassword by model.wifiPassword.collectAsState()
    val refreshWifi by model.refreshWifi.collectAsState()
    val inputNetwork by model.inputNetwork.collectAsState()

    // The password dialog's visibility lives only in this composable, not in the model. `remember`
    // keeps it across recompositions but not across configuration changes. Both dialog callbacks
    // reset it.
    var showPasswordDialog by remember { mutableStateOf(false) }

    // Runs on every composition, but it only composes a permission request while the model's
    // `checkPermissions` flag is true.
    CheckPermissions(model)

    BaseBox {
        Image(
            painter = painterResource(R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Box (modifier = Modifier.fillMaxSize().padding(top = 59.dp), contentAlignment = Alignment.TopStart){
            Column (Modifier.fillMaxWidth().padding(horizontal = 24.dp), Arrangement.Top, Alignment.Start){
                // Arguments go in the order clickText, title, subheading. The link sets the
                // model's `inputNetwork` to true, which shows `InputNetworkDialog` further down.
                RoutineTitle(stringResource(R.string.add_network_manually), stringResource(R.string.select_wifi_title), stringResource(R.string.select_wifi_subheading),
                    {model.showInputNetworkDialog(true)}, onClick)
                Box(
                    modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column (Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start){
                        // The banner depends on `wifiPassword` being non-empty, not on
                        // `selectWiFi`, so choosing a row alone does not show it. Its cancel
                        // action clears the selection through the model.
                        if (wifiPassword.isNotEmpty()){
                            SelectWiFi(selectWiFi) {
                                model.cancelSelectWiFi()
                            }
                        }
                        Row (Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically){
                            Text(
                                stringResource(R.string.network),
                                Modifier.weight(1f),
                                Color.White.copy(alpha = 0.6f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                            // While a scan runs, the spinner replaces the refresh icon, so no
                            // second refresh can be tapped until `refreshWifi` turns false.
                            if (refreshWifi){
                                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 1.5.dp, trackColor = Color.White)
                            }else{
                                Icon(
                                    Icons.Default.Refresh, null, Modifier
                                        .size(20.dp)
                                        .clickable {
                                        // Refresh does not scan directly. It goes through
                                        // `setChechPermissions`, and the scan starts from
                                        // `CheckPermissions` after the permission request grants.
                                        model.setChechPermissions()
                                    }, Color.White
                                )
                            }
                        }
                        LazyColumn (Modifier.fillMaxWidth().weight(1f).padding(vertical = 8.dp)){
                            // Keys are positions, not networks, so a reordered list keeps keys by
                            // index. The second argument is true only for the last row: with 3
                            // networks, `index` 2 gives 2+1 == 3.
                            items(wifiList.size, key = { it }){ index ->
                                WiFiItem(wifiList[index], index+1 == wifiList.size){
                                    // Opens the dialog and selects the network in the same tap.
                                    // The dialog then shows the name read back from the model's
                                    // `selectWiFi`.
                                    showPasswordDialog = true
                                    model.selectWiFi(it)
                                }
                            }
                            // A trailing 20 dp gap after the last network row.
                            item {
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                        }
                        // The button appears only after a non-empty password has been saved. A
                        // saved empty password leaves it hidden.
                        if (wifiPassword.isNotEmpty()){
                            PriteNoButton(
                                modifier = Modifier.fillMaxWidth(),
                                value = "Done",
                                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700)
                            ) {
                                // The command goes out first, then `onClick` hands control back to
                                // the caller, the same callback the close icon uses.
                                model.sendConfigWifiCommand()
                                onClick()
                            }
                        }
                        Spacer(modifier = Modifier.height(padding.dp))
                    }
                    // 密码输入弹窗
                    if (showPasswordDialog) {
                        // Cancelling also clears the model's selection. Saving only stores the
                        // password and keeps the selection, which is what reveals the banner and
                        // the Done button.
                        InputPasswordDialog(
                            wifiName = selectWiFi,
                            onCancel = {
                                showPasswordDialog = false
                                model.cancelSelectWiFi()
                            },
                            saveClick = { pwd ->
                                showPasswordDialog = false
                                model.inputWiFiPassword(pwd)
                            }
                        )
                    }
                    if (inputNetwork){
                        // The first lambda dismisses the dialog and the second receives the name
                        // and password. The submit path does not reset `inputNetwork` here, so the
                        // dialog closes only if the model clears that flag.
                        InputNetworkDialog({
                            model.showInputNetworkDialog(false)
                        }, { name, password ->
                            model.inputNetwork(name, password)
                        })
                    }
                }
            }
        }
    }
}

/**
 * Draws the header: a close icon, the title, and the subheading followed by an optional
 * link-coloured text that runs `addNetworkClick`.
 */
@Composable
private fun RoutineTitle(
    clickText: String = "",
    routineTitle: String = "",
    subheading: String = "",
    addNetworkClick: () -> Unit,
    onClose: () -> Unit
){
    // Builds one string: the subheading plus a space in faded white, then `clickText` in the link
    // colour.
    val annotatedText = buildAnnotatedString {
        // 普通文本部分
        withStyle(style = SpanStyle(color = Color.White.copy(alpha = 0.6f))) {
            append(subheading)
            append(" ")
        }
        // 点击文本部分
        withStyle(style = SpanStyle(color = colorResource(R.color.color_99c3f1))) {
            append(clickText)
        }
    }
    // The click handler covers the whole text, not only the link part. With an empty `clickText`
    // there is no handler at all.
    val click = if (clickText.isNotEmpty()){ Modifier.clickable {
        addNetworkClick()
    } }else{
        Modifier
    }
    Column (Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start){
        // Closing calls `onClose`, which `ChangeWiFi` wires to its own `onClick`.
        Icon(Icons.Default.Close, null, Modifier.size(24.dp).clickable { onClose() }, Color.White)
        Text(routineTitle, Modifier.padding(top = 20.dp), Color.White, fontSize = 24.sp, fontWeight = FontWeight.W700)
        Text(
            annotatedText,
            click
                .padding(top = 8.dp),
            Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 20.sp
        )
    }
}

/**
 * Ties the model's permission flag to a location permission request. It reads `clickRefreshWifi`
 * so the scan learns whether it came from a refresh tap.
 */
@Composable
private fun CheckPermissions(model: ChangeViewModel){
    val checkPermissions by model.checkPermissions.collectAsState()
    val clickRefreshWifi by model.clickRefreshWifi.collectAsState()
    // The request exists only while the flag is true. A grant starts the scan with the current
    // `clickRefreshWifi` value, and a denial does nothing here.
    if (checkPermissions) {
        MultiplePermissionsRequest(
            permissions = getLocationPermissions(),
            onPermissionsGranted = { model.startScanWiFi(clickRefreshWifi) },
            onPermissionsDenied = { })
    }
}
