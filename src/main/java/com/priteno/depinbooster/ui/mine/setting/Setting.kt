/*
 * Renders the settings screen as a vertical list of rows separated by thin tinted dividers, with
 * SettingViewModel supplying data and actions and the NavHostController moving to other screens.
 * On first composition it asks the model for a network request and a cache-size check, then
 * redraws whenever the collected user info, cache size or second-antenna flows emit. Each row
 * either navigates by route string, calls a model method, or sets a local flag that overlays a
 * dialog on the list. PersonalInfo draws the header row from the user data and a fallback nickname
 * passed by Setting, and reports taps back through a callback.
 */
package com.priteno.depinbooster.ui.mine.setting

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.PriteNoSwitch
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.mine.dialog.CacheClearDialog
import com.priteno.depinbooster.ui.mine.dialog.SettingWifiPromptDialog
import org.koin.androidx.compose.koinViewModel

/**
 * Both parameters have defaults, so callers normally pass the app's controller and let Koin
 * resolve the view model for the current owner.
 */
@Composable
fun Setting(
    controller: NavHostController = rememberNavController(),
    model: SettingViewModel = koinViewModel()
) {
    val nickname = model.nickname
    // Each collectAsState turns a model flow into Compose state, so reading .value below
    // subscribes that part of the UI to recomposition when the flow emits.
    val userinfo = model.userinfoData.collectAsState()
    val cacheDataSize = model.cacheDataSize.collectAsState()
    val secondAntennaStatus = model.secondAntennaStatus.collectAsState()
    // The dialog flags use remember, so they survive recomposition but reset to false when Setting
    // leaves and re-enters composition.
    val showWifiDialog = remember { mutableStateOf(false) }
    val showCacheDialog = remember { mutableStateOf(false) }
    // Read here during composition because the mock-location click handler runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // Keyed on Unit, so both calls run once when Setting enters composition, not on every
    // recomposition; coming back to this screen from another destination runs them again.
    LaunchedEffect(Unit) {
        model.networkRequest()
        model.checkCahceDataSize()
    }
    BaseBox(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            NavigationBar(
                modifier = Modifier,
                navigationButton = NavigationBarButton.leftArrow {
                    controller.popBackStack()
                },
                title = stringResource(R.string.settings)
            )
            Spacer(Modifier.height(24.dp))
            // The tap callback opens the profile editor; the route string must match one
            // registered in the NavHost, or navigate throws.
            PersonalInfo(
                data = userinfo.value,
                nickname = nickname
            ) {
                controller.navigate("second_editInfoPage")
            }
            // Padding is applied before background, so only the inner area is tinted: 33dp minus
            // 16dp top and 16dp bottom leaves a 1dp line with 16dp of space on each side. Swapping
            // those two modifiers would tint the whole 33dp block.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(vertical = 16.dp)
                    .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
            )
            Box(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    controller.navigate("second_email")
                }) {
                // An empty emailAddr selects the add label; any non-empty address selects the
                // update label. Both lead to the same route.
                Text(
                    text = stringResource(if (userinfo.value.emailAddr.isEmpty()) R.string.email_add else R.string.email_update),
                    modifier = Modifier.align(Alignment.CenterStart),
                    fontSize = 16.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W500,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterEnd),
                    tint = Color.White
                )
            }

            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(vertical = 16.dp)
                    .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
            )
            // The whole row is clickable, and tapping it only raises the confirmation dialog;
            // clearing waits for the dialog's confirm action.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        showCacheDialog.value = true
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) lets the label take all the space left over, which pushes the size
                // text and arrow to the end of the row.
                Text(
                    text = stringResource(R.string.clear_cache_data),
                    modifier = Modifier.weight(1f),
                    fontSize = 16.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W500,
                )
                // Shows the string from cacheDataSize exactly as the model formats it, so an empty
                // string leaves only the arrow visible.
                Text(
                    text = cacheDataSize.value,
                    modifier = Modifier.padding(end = 4.dp),
                    fontSize = 14.sp,
                    color = Color.White.copy(alpha = 0.6f),
                    fontWeight = FontWeight.W500,
                )
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    Modifier.size(20.dp),
                    Color.White
                )
            }
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(vertical = 16.dp)
                    .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
            )
            Box(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    controller.navigate("second_about")
                }) {

                Text(
                    text = stringResource(R.string.about_geo_pulse),
                    modifier = Modifier.align(Alignment.CenterStart),
                    fontSize = 16.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W500,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterEnd),
                    tint = Color.White
                )
            }
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(vertical = 16.dp)
                    .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
            )
            // This row has no clickable modifier; only the switch reacts to input.
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.second_antenna),
                    modifier = Modifier.align(Alignment.CenterStart),
                    fontSize = 16.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W500,
                )
                // The switch is controlled by the model: checked comes from the collected flow,
                // and onCheckedChange only forwards the new value. The toggle shows its new
                // position only once the model's flow emits it.
                PriteNoSwitch(
                    modifier = Modifier
                        .width(40.dp)
                        .height(24.dp)
                        .align(Alignment.CenterEnd),
                    checked = secondAntennaStatus.value,
                    onCheckedChange = {
                        model.setSecondAntennaStatus(it)
                    }
                )
            }
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(vertical = 16.dp)
                    .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
            )
            // The click passes the context captured during composition to the model.
            Box(modifier = Modifier
                .fillMaxWidth()
                .clickable { model.checkMockLocation(context) }) {

                Text(
                    text = stringResource(R.string.mock_location_open),
                    modifier = Modifier.align(Alignment.CenterStart),
                    fontSize = 16.sp,
                    color = Color.White,
                    fontWeight = FontWeight.W500,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterEnd),
                    tint = Color.White
                )
            }
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(vertical = 16.dp)
                    .background(colorResource(R.color.color_99c3f1).copy(alpha = 0.1f))
            )
        }

        if (showWifiDialog.value) {
            SettingWifiPromptDialog {
                showWifiDialog.value = false
            }
        }
        // Confirming hides the dialog first and then asks the model to clear the cache. Closing
        // only hides it, so the cache is left as it is.
        if (showCacheDialog.value) {
            CacheClearDialog(onClose = {
                showCacheDialog.value = false
            }, onClick = {
                showCacheDialog.value = false
                model.clearCacheData()
            })
        }
    }

}

/**
 * Draws the header row: the name on top, the email below it when there is one, and an arrow on the
 * right, all in one tappable area that calls clickInfo.
 */
@Composable
private fun PersonalInfo(
    data: UserInfoData,
    nickname: String?,
    clickInfo: () -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .clickable {
                clickInfo()
            }
    ) {
        // Three references are made up front, but the email reference is constrained only when an
        // email exists; with no email the layout is sized from the name and arrow alone.
        val (name, email, arrow) = createRefs()
        // The name is shown on a single line and cut off with an ellipsis if it is too long.
        Text(
            modifier = Modifier
                .padding(
                    bottom = 4.dp,
                )
                .constrainAs(name) {
                    // The name is pinned to the top-left; the email below hangs from its bottom
                    // edge, so the name's 4dp bottom padding sets the gap between them.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
            text = data.userNicName.takeIf { it.isNotEmpty() } ?: nickname ?: "",
            fontSize = 20.sp,
            color = Color.White,
            fontWeight = FontWeight.W700,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // The email line is shown only when emailAddr is not empty.
        if (data.emailAddr.isNotEmpty()) {
            Text(
                modifier = Modifier.constrainAs(email) {
                    start.linkTo(parent.start)
                    top.linkTo(name.bottom)
                },
                text = stringResource(R.string.bottom_bar_mine) + ": ${data.emailAddr}",
                fontSize = 12.sp,
                color = Color.White.copy(alpha = 0.6f),
                lineHeight = 16.sp,
                fontWeight = FontWeight.W400,
            )
        }


        // The arrow is not linked to the name, so a long name can run under it.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .constrainAs(arrow) {
                    // Linking both top and bottom to the parent centres the arrow vertically
                    // across the full header height, whether or not the email line is present.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            tint = Color.White
        )
    }

}
