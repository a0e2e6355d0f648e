/*
 * Renders a developer settings page whose switches read state from DebugViewModel and write
 * changes back through its setter methods, so a switch moves only after the view model's flow
 * emits the new value. The connect mode flow sets the Device Mode switch position and also decides
 * whether the Wi-Fi row appears. Two rows open other screens by route string on the given
 * NavHostController, and the back arrow pops it. The log-related switches are handed to LogSetting
 * as plain values plus callbacks.
 */
package com.priteno.depinbooster.ui.mine.debug

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.PriteNoSwitch
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import org.koin.androidx.compose.koinViewModel

/**
 * Both parameters have defaults: the view model is resolved from Koin, and the default controller
 * is created here rather than shared, so callers must pass the host's controller for the back and
 * route actions to reach the app's graph.
 */
@Composable
fun DebugScreen(
    controller: NavHostController = rememberNavController(),
    model: DebugViewModel = koinViewModel(),
) {

    // collectAsState without an initial value works only on a StateFlow, so these three start from
    // the flow's current value on the first frame.
    val nmeaLogSwitch = model.nmeaLogSwitch.collectAsState()
    val commandLogSwitch = model.commandLogSwitch.collectAsState()
    val disconnectBluetooth = model.disconnectSwitch.collectAsState()
    // These two are collected with an explicit initial value, so until the first emission the
    // routes switch shows off and the mode is treated as DEVICE_MODE.
    val openGpsRoutes = model.openGpsRoutes.collectAsState(initial = false)
    val geodnetConnectMode = model.geodnetConnectMode.collectAsState(
        initial = GeodNetConnectMode.DEVICE_MODE
    )

    // Children of a Box are drawn in order, so the cropped background image goes first and sits
    // behind all the controls.
    BaseBox(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The 59 dp top padding pushes the navigation bar and rows below the top of the screen
        // while the background image still fills it.
        Box(Modifier.fillMaxSize().padding(top = 59.dp)) {
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                NavigationBar(
                    Modifier,
                    navigationButton = NavigationBarButton.leftArrow {
                        // Pops this screen off the controller's back stack.
                        controller.popBackStack()
                    },
                    title = "Developer Mode "
                )
                // This spacer has no background, so it is a plain 33 dp gap between the navigation
                // bar and the first row.
                Spacer(Modifier.fillMaxWidth().height(33.dp).padding(vertical = 16.dp))
                Box(Modifier.fillMaxWidth()) {
                    Text(
                        modifier = Modifier.align(Alignment.CenterStart),
                        text = stringResource(id = R.string.gps_routes),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                    // The switch holds no state of its own: checked comes from the collected flow,
                    // and the callback only forwards the requested value to the view model.
                    PriteNoSwitch(
                        modifier = Modifier
                            .width(40.dp)
                            .height(24.dp)
                            .align(Alignment.CenterEnd),
                        checked = openGpsRoutes.value,
                        onCheckedChange = {
                            model.setOpenGpsRoutes(it)
                        }
                    )
                }
                // Used as a divider: the padding is applied before the background, so 33 dp minus
                // 2 × 16 dp of vertical padding leaves a 1 dp tinted line centred in the gap.
                Spacer(
                    Modifier.fillMaxWidth().height(33.dp).padding(vertical = 16.dp)
                        .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
                )
                Box(Modifier.fillMaxWidth()) {
                    Text(
                        modifier = Modifier.align(Alignment.CenterStart),
                        text = "Device Mode",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500
                    )
                    // Checked is derived by equality with DEVICE_MODE, so any other connect mode
                    // shows the switch as off; the toggled Boolean is passed straight to
                    // setConnectNtripSwitch.
                    PriteNoSwitch(
                        modifier = Modifier
                            .width(40.dp)
                            .height(24.dp)
                            .align(Alignment.CenterEnd),
                        checked = geodnetConnectMode.value == GeodNetConnectMode.DEVICE_MODE,
                        onCheckedChange = {
                            model.setConnectNtripSwitch(it)
                        }
                    )
                }
                Spacer(
                    Modifier.fillMaxWidth().height(33.dp).padding(vertical = 16.dp)
                        .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
                )
                // The Wi-Fi row and its divider exist only in DEVICE_MODE; when the mode flow
                // emits another value, recomposition removes them, and the NTRIP row moves up.
                if (geodnetConnectMode.value == GeodNetConnectMode.DEVICE_MODE) {
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            // The route string must match a destination registered in the
                            // controller's navigation graph for this tap to open a screen.
                            controller.navigate("second_change_wifi")
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // Weight 1f lets the label take all width left after the 20 dp arrow icon,
                        // which keeps the icon at the row's end.
                        Text(
                            modifier = Modifier.weight(1f),
                            text = stringResource(id = R.string.setting_wifi),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500,
                        )
                        Icon(
                            modifier = Modifier.size(20.dp),
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                    Spacer(
                        Modifier.fillMaxWidth().height(33.dp).padding(vertical = 16.dp)
                            .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
                    )
                }
                Row(
                    Modifier.fillMaxWidth().clickable {
                        // Unlike the Wi-Fi row, this row is shown in every connect mode and always
                        // navigates to the same route.
                        controller.navigate("three_ntrip_setting")
                    },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = R.string.ntrip_setting),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    )
                    Icon(
                        modifier = Modifier.size(20.dp),
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
                // Same 1 dp divider pattern, separating the NTRIP row from the log section.
                Spacer(
                    Modifier.fillMaxWidth().height(33.dp).padding(vertical = 16.dp)
                        .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
                )
                // LogSetting receives already-collected values and lambdas rather than the view
                // model, so it redraws when this screen recomposes with new flow values.
                LogSetting(
                    nmeaSwitch = nmeaLogSwitch.value,
                    commandSwitch = commandLogSwitch.value,
                    disconnectSwitch = disconnectBluetooth.value,
                    setNmeaLogSwitch = {
                        model.setNmeaLogSwitch(it)
                    },
                    setCommandLogSwitch = {
                        model.setCommandLogSwitch(it)
                    },
                    setDisconnectBluetoothSwitch = {
                        model.setDisconnectBluetoothSwitch(true)
                    })
            }
        }
    }
}
