/*
 * Builds the About settings screen: the app name and installed version, a row for the main OTA
 * upgrade, a GNSS upgrade row on qualifying devices, links to web pages, and a feedback entry.
 * About collects AboutViewModel's flows into state at the top. Two things are kept in local
 * remembered state: which upgrade was picked and whether the Wi‑Fi reminder is open. Tapping an
 * upgrade row records the type and opens SettingWiFiRemind. Continuing closes the reminder and
 * asks the model to show OtaUpgradesDialog, whose visibility the model then controls. AboutItem
 * builds the plain link rows, and SettingWiFiRemind draws the reminder dialog.
 */
package com.priteno.depinbooster.ui.mine.setting

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.priteno.depinbooster.R
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.ota.OtaUpgradesDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Both parameters have defaults: a fresh NavHostController and an AboutViewModel from Koin.
 * Callers usually pass the app's own controller so that the back arrow and the route navigation
 * below act on the real back stack.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun About(
    controller: NavHostController = rememberNavController(),
    model: AboutViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // These labels are resolved here in composable scope because the click lambdas below cannot
    // call stringResource. Each label serves twice: as the row text and as the title segment of
    // the web view route.
    val privacyPolicy = stringResource(id = R.string.privacy_policy)
    val termOfUse = stringResource(id = R.string.term_of_use)
    val aboutUs = stringResource(id = R.string.about_us)
    // This is the installed app's version name, read from PackageManager with flags 0 on every
    // recomposition. It feeds only the version line under the app name and is separate from
    // otaVersionModel.currentVersion, which drives the upgrade rows.
    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    // collectAsState is called without an initial value, so each of these is a StateFlow. The
    // screen recomposes whenever any of them emits.
    val otaVersionModel by model.otaVersionModel.collectAsState()
    val upgradesStatus by model.upgradesStatus.collectAsState()
    val upgrading by model.upgrading.collectAsState()
    val upgradeSchedule by model.upgradeSchedule.collectAsState()
    val showUpgradeDialog by model.showUpgradeDialog.collectAsState()
    val otaVersion by model.otaVersion.collectAsState()
    // This is recomputed on every recomposition from the current and offered versions. The Boolean
    // result decides three things: whether the first upgrade row reacts to taps, whether its red
    // dot shows, and which version number it displays.
    val compareVersions = AppUtils.compareVersions(
        otaVersionModel.currentVersion,
        otaVersion.appversion
    )
    val otaGnssInfoModel by model.otaGnssInfoModel.collectAsState()
    // The current version is checked against the fixed threshold "3.3.4". Further down, this
    // result is combined with otaGnssInfoModel.gnssExist to decide whether the GNSS row appears at
    // all.
    val versionGreaterOrEqual = AppUtils.isVersionGreaterOrEqual(otaVersionModel.currentVersion, "3.3.4")
    // This flag controls the Wi‑Fi reminder dialog. upgradeOtaType keeps which row opened it, so
    // the continue handler and OtaUpgradesDialog follow the same path.
    var showSettingDialog by remember { mutableStateOf(false) }
    var upgradeOtaType by remember { mutableStateOf(true) } // true:大包升级，false:gnss升级

    // Drives both the pullRefresh state and PullRefreshIndicator.
    var refreshing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing,
        onRefresh = {
            scope.launch {
                refreshing = true
                delay(2000)
                refreshing = false
            }
        }
    )
    // The outer Box is the pull target for the whole screen. Its children draw in order:
    // background, content, then the indicator last, so the spinner sits above everything.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {

        // Crop fills the screen while keeping the image's aspect ratio, trimming whatever
        // overflows.
        Image(
            painter = painterResource(R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Offsets all screen content 59dp from the top; the background image above is not
        // affected.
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
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The back arrow pops the back stack, returning to the previous destination.
                NavigationBar(
                    modifier = Modifier,
                    navigationButton = NavigationBarButton.leftArrow { controller.popBackStack() },
                    title = stringResource(id = R.string.about_geo_pulse)
                )

                Image(
                    painter = painterResource(id = R.mipmap.ic_about_logo),
                    contentDescription = "",
                    modifier = Modifier.padding(top = 63.dp)
                )
                Text(
                    text = stringResource(id = R.string.app_name),
                    fontSize = 24.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W700,
                    modifier = Modifier.padding(top = 48.dp)
                )
                Text(
                    text = "${stringResource(id = R.string.version)} $versionName",
                    fontSize = 16.sp,
                    color = Color.White.copy(alpha = 0.60f),
                    fontWeight = FontWeight.W400,
                    modifier = Modifier.padding(top = 4.dp, bottom = 24.dp)
                )
                // This is a divider. Height is set to 33dp and vertical padding of 16dp is applied
                // before background, so only 33 − 16 − 16 = 1dp is painted: a 1dp line with 16dp
                // of space on each side. The same pattern repeats below and in AboutItem.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(33.dp)
                        .padding(vertical = 16.dp)
                        .background(colorResource(id = R.color.color_99c3f1).copy(alpha = 0.10f))
                )
                // clickable is always attached, so the row always shows a ripple. The handler only
                // records the main type and opens the reminder when compareVersions is true;
                // otherwise a tap does nothing.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            if (compareVersions) {
                                upgradeOtaType = true
                                showSettingDialog = true
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.check_for_upgrades),
                        fontSize = 16.sp,
                        color = Color.White,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.weight(1f)
                    )
                    // An 8dp square with a 4dp corner radius (half its side) renders as a round
                    // red dot.
                    if (compareVersions) {
                        Spacer(
                            modifier = Modifier
                                .padding(0.dp)
                                .size(8.dp)
                                .background(
                                    colorResource(id = R.color.color_FF0000),
                                    RoundedCornerShape(4.dp)
                                )
                        )
                    }
                    // Example: if compareVersions is true and appversion is "3.4.0", the row reads
                    // "Ver 3.4.0". If it is false and currentVersion is "3.3.5", it reads "Ver
                    // 3.3.5". If it is false and currentVersion is empty, the label is blank
                    // instead of a bare "Ver ".
                    Text(
                        text = if (compareVersions) {
                            "Ver ${otaVersion.appversion}"
                        } else {
                            if (otaVersionModel.currentVersion.isEmpty()) ""
                            else "Ver ${otaVersionModel.currentVersion}"
                        },
                        fontSize = 14.sp,
                        color = Color.White.copy(alpha = 0.60f),
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                // Unlike the main row, once the GNSS row is shown its tap is never gated and its
                // red dot is always drawn.
                if (versionGreaterOrEqual && !otaGnssInfoModel.gnssExist) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(33.dp)
                            .padding(vertical = 16.dp)
                            .background(colorResource(id = R.color.color_99c3f1).copy(alpha = 0.10f))
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The GNSS type is stored before the reminder opens, so the
                                // continue handler takes the GNSS branch and OtaUpgradesDialog
                                // receives false.
                                upgradeOtaType = false
                                showSettingDialog = true
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.check_for_upgrades_gnss),
                            fontSize = 16.sp,
                            color = Color.White,
                            fontWeight = FontWeight.W500,
                            modifier = Modifier.weight(1f)
                        )

                        Spacer(
                            modifier = Modifier
                                .padding(0.dp)
                                .size(8.dp)
                                .background(
                                    colorResource(id = R.color.color_FF0000),
                                    RoundedCornerShape(4.dp)
                                )
                        )
                        // This fixed 4dp gap replaces the padded version label of the main row,
                        // keeping the dot away from the arrow.
                        Spacer(
                            modifier = Modifier
                                .width(4.dp)
                        )
                        Icon(
                            Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White
                        )
                    }
                }
                // Closes the upgrade section. The first link row that follows gets no divider
                // above it from AboutItem.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(33.dp)
                        .padding(vertical = 16.dp)
                        .background(colorResource(id = R.color.color_99c3f1).copy(alpha = 0.10f))
                )
                // Uri.encode escapes the URL's "/" and ":" so the whole address stays a single
                // route segment. The label follows as the next segment.
                AboutItem(privacyPolicy) {
                    controller.navigate("second_about_webview/${Uri.encode("https://company.example/privacy")}/$privacyPolicy")
                }
                AboutItem(termOfUse) {
                    controller.navigate("second_about_webview/${Uri.encode("https://company.example/termsofuse")}/$termOfUse")
                }
                AboutItem(aboutUs) {
                    controller.navigate("second_about_webview/${Uri.encode("https://company.example")}/$aboutUs")
                }
                // Same layout as AboutItem, but with a literal label and no built‑in divider, so
                // the Spacer after it is added by hand.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            controller.navigate("feedback")
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Feedback",
                        fontSize = 16.sp,
                        color = Color.White,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.weight(1f)
                    )

                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(33.dp)
                        .padding(vertical = 16.dp)
                        .background(colorResource(id = R.color.color_99c3f1).copy(alpha = 0.10f))
                )
            }
            // The three lambdas are passed positionally in the order SettingWiFiRemind declares
            // them: continue, open Wi‑Fi settings, close.
            if (showSettingDialog) {
                SettingWiFiRemind(
                    {
                        // The reminder is closed through local state before the model is asked to
                        // show the upgrade dialog, so the two dialogs are not requested together.
                        showSettingDialog = false
                        // Both branches call setShowUpgradeDialog(true); the GNSS branch then also
                        // calls checkOtaUpdragesGnss, after the close call.
                        if (upgradeOtaType) {
                            model.setShowUpgradeDialog(true)
                        } else {
                            model.setShowUpgradeDialog(true)
                            model.checkOtaUpdragesGnss()
                        }
                    },
                    {
                        // This only navigates to the Wi‑Fi screen. It does not change
                        // showSettingDialog.
                        controller.navigate("second_change_wifi")
                    },
                    {
                        // Closing only hides the reminder. No model call is made, so no upgrade
                        // dialog follows.
                        showSettingDialog = false
                    }
                )
            }
            // Visibility is owned by the model, not by the local flags above. It is hidden through
            // setShowUpgradeDialog.
            if (showUpgradeDialog) {
                // Gets the chosen type, the model's status, upgrading flag and schedule, and the
                // offered appversion. Upgrade taps go to checkWifiAndUpgradeOta, and closing goes
                // back through the model, which clears showUpgradeDialog.
                OtaUpgradesDialog(
                    upgradeOtaType,
                    upgradesStatus,
                    upgrading,
                    upgradeSchedule,
                    otaVersion.appversion,
                    true,
                    onClickUpgrade = { model.checkWifiAndUpgradeOta() },
                    onClickClose = { model.setShowUpgradeDialog(false) }
                )
            }
        }
        // With scale false the spinner keeps a fixed size. It sits centred 10dp below the outer
        // Box's top, with a transparent background and white content.
        PullRefreshIndicator(
            refreshing = refreshing,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp),
            backgroundColor = Color.Transparent,
            contentColor = Color.White,
            scale = false
        )
    }
}

/**
 * Draws one link row followed by its own 1dp divider, so consecutive calls form a
 * divider‑separated list without extra Spacers. With the default empty itemContent, the row shows
 * only the arrow.
 */
@Composable
private fun AboutItem(itemContent: String = "", onClickListen: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClickListen() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = itemContent,
            fontSize = 16.sp,
            color = Color.White,
            fontWeight = FontWeight.W500,
            modifier = Modifier.weight(1f)
        )
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
    }
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(33.dp)
            .padding(vertical = 16.dp)
            .background(colorResource(id = R.color.color_99c3f1).copy(alpha = 0.10f))
    )
}

/**
 * Modal reminder shown before an upgrade starts. onDismissRequest is empty and outside taps are
 * disabled, so neither back nor tapping outside closes it. Only onClickClose, or whatever the
 * caller does in the other two callbacks, can hide it.
 */
@Composable
private fun SettingWiFiRemind(
    onClickContinue: () -> Unit,
    onClickSetting: () -> Unit,
    onClickClose: () -> Unit
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // The card is fixed at 305dp. The background image has the same height and a 16dp rounded
        // clip, forming the card's shape, and the Column is drawn over it.
        Box(
            modifier = Modifier
                .height(305.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(305.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // There is no navigation button here. The single close action is the only control
                // in the title bar and calls onClickClose.
                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    navigationButton = null,
                    title = stringResource(id = R.string.setting_wifi),
                    isDialog = true,
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            Icons.Default.Close,
                            "defaultButton",
                            "default",
                            true,
                            onClickClose
                        )
                    )
                )
                Text(
                    text = stringResource(id = R.string.setting_wifi_reason),
                    fontSize = 16.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, bottom = 24.dp)
                )
                // The primary action is filled with the red brand colour and spans the full width.
                // It runs the caller's continue handler.
                PriteNoButton(
                    onClick = onClickContinue,
                    value = stringResource(id = R.string.continue_upgrade),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                    backgroundColor = colorResource(id = R.color.geod_red),
                    modifier = Modifier.fillMaxWidth()
                )
                // Separates the two buttons by 16dp.
                Spacer(
                    modifier = Modifier
                        .height(16.dp)
                )
                // The secondary action has a transparent fill and a 1dp white border at 60% alpha
                // with 8dp corners, so it reads as an outline button beneath the primary one.
                PriteNoButton(
                    onClick = onClickSetting,
                    value = stringResource(id = R.string.setting_wifi),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                    backgroundColor = Color.Transparent,
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            BorderStroke(width = 1.dp, color = Color.White.copy(alpha = 0.60f)),
                            RoundedCornerShape(8.dp)
                        )
                )
            }
        }
    }
}
