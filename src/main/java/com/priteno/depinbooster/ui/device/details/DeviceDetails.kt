/*
 * Renders the device details screen from three state flows of DeviceDetailsViewModel: the bound
 * device info, the device location and a flag that shows the remove dialog. DeviceDetails collects
 * those flows, so each new value recomposes the screen. It passes the cached bind info and the
 * location to DeviceInfoItem and DeviceLocation, which choose what to show by their index.
 * Navigation runs through the shared NavHostController: the close icon and a confirmed removal act
 * on it directly, and the change-WiFi handler is built from it. Removing a device goes from the
 * button to the dialog, then to removeDevice followed by popping the back stack.
 */
package com.priteno.depinbooster.ui.device.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.gyf.immersionbar.ktx.navigationBarHeight
import com.priteno.depinbooster.R
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.device.DeviceDeleteDialog
import com.priteno.geopulse.model.DeviceLocationInfo
import org.koin.androidx.compose.koinViewModel

/**
 * The defaults give a controller from rememberNavController and a view model resolved by Koin;
 * every navigation call here acts only on whichever controller is passed in.
 */
@Composable
fun DeviceDetails(
    mainNavController: NavHostController = rememberNavController(),
    detailViewModel: DeviceDetailsViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // The navigation bar height is converted from pixels to whole dp by px2dip. The
    // bottom spacer uses it to keep the remove button above the system navigation bar.
    val navigationHeight =
        AppUtils.px2dip(context, context.navigationBarHeight.toFloat())
    // collectAsState turns each view-model flow into Compose State, so reading .value below
    // subscribes this composable, and a new emission recomposes the rows and the dialog.
    val bindDeviceInfo = detailViewModel.bindDeviceInfo.collectAsState()
    val deviceLocation = detailViewModel.deviceLocation.collectAsState()
    val showRemoveDeviceDialog = detailViewModel.remove.collectAsState()
    BaseBox {
        Image(
            painter = painterResource(R.mipmap.ic_main_background),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        // This Box holds the content column and, after it, the optional dialog; because later Box
        // children draw on top, the dialog covers the column.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is centred vertically in the row and has no horizontal link, so it
                // sits at the start, while the close icon is pinned to the row's end.
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    val (title, close) = createRefs()
                    Text(
                        modifier = Modifier.constrainAs(title) { centerVerticallyTo(parent) },
                        text = stringResource(R.string.device_details),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700
                    )
                    // Tapping close pops one entry off the back stack of the controller that was
                    // passed in.
                    Icon(
                        modifier = Modifier
                            .size(24.dp)
                            .constrainAs(close) { end.linkTo(parent.end) }
                            .clickable { mainNavController.popBackStack() },
                        imageVector = Icons.Default.Close, contentDescription = null,
                        tint = Color.White
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(top = 30.dp)
                        .align(Alignment.CenterHorizontally)
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_device_detail),
                        contentDescription = null,
                        modifier = Modifier
                            .width(149.dp)
                            .height(144.dp)
                    )
                }
                // Two fixed rows keyed by position: index 0 shows the Bluetooth icon with the
                // device name, and index 1 shows the WiFi icon with the connected network name and
                // the change-WiFi link. NavigateToSecondChangeWifi is evaluated with the
                // controller during composition, and its value becomes the row's click handler.
                LazyColumn {
                    items(2, key = { it }) { index ->
                        DeviceInfoItem(index, bindDeviceInfo.value, NavigateToSecondChangeWifi(mainNavController))
                    }
                }
                // Three rows spaced 15 dp apart: index 0 pairs the number label with deviceNo,
                // index 1 pairs the installation-date label with bindDate, and index 2 pairs the
                // location label with the coordinates from the location flow.
                LazyColumn(
                    modifier = Modifier.padding(top = 15.dp),
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    items(3, key = { it }) { index ->
                        DeviceLocation(index, bindDeviceInfo.value, deviceLocation.value)
                    }
                }
                // Inside the Column, the weighted spacer takes all the height left over by the
                // other children. This pushes the remove button and the bottom spacer down to the
                // bottom of the Box.
                Spacer(modifier = Modifier.weight(1f))
                // The button only asks the view model to show the confirmation dialog; nothing is
                // removed until the dialog's remove action runs.
                PriteNoButton(
                    Modifier.fillMaxWidth().border(
                        BorderStroke(1.dp, Color.White.copy(alpha = 0.6f)),
                        RoundedCornerShape(8.dp)
                    ),
                    value = stringResource(R.string.remove_device),
                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700
                    ),
                    backgroundColor = Color.Transparent,
                    onClick = {
                        detailViewModel.showRemoveDeviceDialog()
                    }
                )
                Spacer(modifier = Modifier.height(navigationHeight.dp))
            }
            // The dialog's close handler reuses showRemoveDeviceDialog, the same call the remove
            // button makes. On remove, removeDevice runs before popBackStack, so the removal is
            // started from this screen before it is left.
            if (showRemoveDeviceDialog.value) {
                DeviceDeleteDialog(
                    onClose = { detailViewModel.showRemoveDeviceDialog() },
                    onRemove = {
                        detailViewModel.removeDevice()
                        mainNavController.popBackStack()
                    })
            }
        }
    }
}

/**
 * Draws one row of the connection list followed by a divider. Only index 0 is special-cased for
 * the icon and the text, so every other index gets the WiFi icon and connectWifiName. The
 * change-WiFi link appears for index 1 alone, and onClick is wired only to that link.
 */
@Composable
private fun DeviceInfoItem(
    index: Int = 0,
    deviceInfo: CacheDeviceBindInfo = CacheDeviceBindInfo(),
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp)
        ) {
            val (image, text, name) = createRefs()
            val drawableRes = if (index == 0) R.drawable.ic_buletooth else R.drawable.ic_wifi
            Icon(
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(image) {},
                painter = painterResource(drawableRes),
                contentDescription = null,
                tint = Color.White
            )
            // The text follows the icon's end with 8 dp of padding and is centred on the icon
            // vertically, so it stays on the icon's line whatever the font height.
            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .constrainAs(text) {
                        start.linkTo(image.end)
                        centerVerticallyTo(image)
                    },
                text = if (index == 0) deviceInfo.deviceName else deviceInfo.connectWifiName,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )
            // The link is anchored to the row's end and centred on the icon, so it shares a line
            // with the network name; its colour is the base colour of the divider.
            if (index == 1) {
                Text(
                    modifier = Modifier
                        .constrainAs(name) {
                            end.linkTo(parent.end)
                            centerVerticallyTo(image)
                        }
                        .clickable {
                            onClick()
                        },
                    text = stringResource(R.string.change_wifi),
                    color = colorResource(R.color.color_99c3f1),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }
        // The 1 dp divider uses the link colour at 20% alpha and spans the full width under every
        // row, including the last one.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.2f))
        )
    }
}

/**
 * Shows one pair of a dimmed 14 sp label above a 20 sp white value. The index picks both parts
 * through matching when branches, so label and value stay paired. Any index other than 0 or 1
 * falls to the location branch, which is the only branch that reads deviceLocationInfo.
 */
@Composable
private fun DeviceLocation(
    index: Int = 0,
    deviceInfo: CacheDeviceBindInfo = CacheDeviceBindInfo(),
    deviceLocationInfo: DeviceLocationInfo = DeviceLocationInfo()
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = when (index) {
                0 -> stringResource(R.string.no)
                1 -> stringResource(R.string.installation_date)
                else -> stringResource(R.string.location)
            },
            color = Color.White.copy(alpha = 0.6f),
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
        )
        // The Text has no width modifier, so TextAlign.Center only shows when the value wraps onto
        // several lines. In the location branch the two DMS strings are joined with a comma and a
        // space: latitudeDMS "A" and longitudeDMS "B" give "A, B".
        Text(
            modifier = Modifier.padding(vertical = 4.dp),
            text = when (index) {
                0 -> deviceInfo.deviceNo
                1 -> deviceInfo.bindDate
                else -> "${deviceLocationInfo.latitudeDMS}, ${deviceLocationInfo.longitudeDMS}"
            },
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.W500
            )
        )
    }
}
