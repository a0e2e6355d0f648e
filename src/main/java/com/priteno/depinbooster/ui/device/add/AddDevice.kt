/*
 * Builds the add-device screen: a cropped background image under a padded column with a title bar
 * and, when permitted, a device scan list. A model-held flag decides the view: while true, a
 * multi-permission request is composed, and granting it starts a Bluetooth scan and a fetch of
 * network bind info. While false, the scan list is shown instead. The model is told the bind page
 * is current for as long as this screen is in composition.
 */
package com.priteno.depinbooster.ui.device.add

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.tools.getPermissions
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.weight.MultiplePermissionsRequest
import org.koin.androidx.compose.koinViewModel

@Composable
fun AddDevice(
    model: AddDeviceViewModel = koinViewModel(),
    controller: NavHostController = rememberNavController(),
    firstOpenApp: Boolean = true,
    onClickSkip: () -> Unit,
) {
    // The same flag gates both the permission request here and the scan list in ContentView, so
    // the two never show at once.
    val checkPermissions by model.checkPermissions.collectAsState()
    if (checkPermissions) MultiplePermissionsRequest(
        permissions = getPermissions(),
        onPermissionsDenied = {},
        onPermissionsGranted = { model.scanBluetoothDevice(); model.networkDeviceBindInfo() },
    )
    // Keyed on Unit, the effect runs once per entry into composition, and onDispose clears the
    // flag when the screen leaves.
    DisposableEffect(key1 = Unit) {
        model.setCurrentBindPage(true)
        onDispose { model.setCurrentBindPage(false) }
    }
    BaseBox(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = 59.dp)) {
            // Receives the collected flag rather than collecting it again.
            ContentView(
                model = model,
                controller = controller,
                first = firstOpenApp,
                checkPermissions = checkPermissions,
                onClickSkip = onClickSkip
            )
        }
    }
}

@Composable
private fun ContentView(
    model: AddDeviceViewModel = koinViewModel(),
    controller: NavHostController = rememberNavController(),
    first: Boolean = true,
    checkPermissions: Boolean = true,
    onClickSkip: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AddDeviceTitleBar(first = first, onClickSkip = onClickSkip) {
            // Back pops navigation first, then stops any running Bluetooth scan.
            controller.popBackStack()
            model.stopScanBluetooth()
        }
        if (!checkPermissions) ScanAndSelectDevice(model = model) {
            // The first-open flag and the controller are handed over, so the model decides where
            // navigation goes after binding.
            model.completeDeviceBind(first, controller)
        }
    }
}
