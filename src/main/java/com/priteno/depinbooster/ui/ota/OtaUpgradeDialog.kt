/*
 * Shows a firmware upgrade dialog that either offers an OTA update or shows upgrade progress.
 * OtaUpgradesDialog is the public entry point and picks NeedUpgrade or Upgrading from its flags,
 * passing down the version text, the progress value and the callbacks. Neither view keeps state.
 * The caller moves the dialog between screens by recomposing it with new arguments, for example
 * setting upgrading after onClickUpgrade fires. The dialog never closes itself, so the caller must
 * stop composing it to hide it.
 */
package com.priteno.depinbooster.ui.ota

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.theme.color_273141
import com.priteno.depinbooster.ui.theme.color_99c3f1
import com.priteno.depinbooster.ui.weight.LinearProgressBar
import com.priteno.geopulse.config.OtaUpgradingStates
import com.priteno.geopulse.model.GeoPulseUpgradesStatus

/**
 * The prompt card is 300dp tall, with the content column layered over a cropped background image
 * inside a Box. The close icon and the Later button both call onClickClose, so the caller cannot
 * tell which one was tapped.
 */
@Composable
private fun NeedUpgrade(
    version: String,
    onClickUpgrade: () -> Unit,
    onClickClose: () -> Unit,
) {
    // The Box and the Image share the same 300dp height, so the Crop scale fills the whole rounded
    // card behind the column.
    Box(
        modifier = Modifier
            .height(300.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.drawable.small_bg),
            contentDescription = null,
            modifier = Modifier
                .height(300.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop,
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The close button is built first so it can be passed as the navigation bar's only
            // action. Tapping it runs onClickClose.
            val leadingButton = NavigationBarButton.Icon(
                Icons.Default.Close,
                "defaultButton",
                "default",
                true,
                onClickClose
            )
            NavigationBar(
                modifier = Modifier.height(22.dp),
                title = stringResource(R.string.check_for_upgrades),
                isDialog = true,
                actionButtons = listOf(leadingButton)
            )
            // The version is joined as-is, so the default empty newVersion renders as " version of
            // OTA".
            Text(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 32.dp),
                text = version + " version of OTA",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 22.sp,
            )
            Text(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 16.dp, bottom = 24.dp),
                text = stringResource(R.string.update_available),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 22.sp,
            )

            // This button only calls onClickUpgrade. The dialog switches to the progress view only
            // once the caller passes upgrading = true.
            PriteNoButton(
                modifier = Modifier.fillMaxWidth(),
                value = stringResource(id = R.string.update_now),
                backgroundColor = colorResource(id = R.color.geod_red),
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700
                ),
                onClick = onClickUpgrade
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The outline comes from a border modifier with 8dp corners and 60% white, because the
            // background is transparent.
            PriteNoButton(
                modifier = Modifier.fillMaxWidth()
                    .border(
                        BorderStroke(1.dp, color = Color.White.copy(.6f)),
                        RoundedCornerShape(8.dp)
                    ),
                value = stringResource(id = R.string.Later),
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700
                ),
                backgroundColor = Color.Transparent,
                onClick = onClickClose
            )
        }
    }
}

/**
 * The progress card is 220dp tall and has no buttons. Combined with the dialog's ignored dismiss
 * requests, the user cannot close it from here.
 */
@Composable
private fun Upgrading(
    upgradeOtaType: Boolean = true,
    upgradeStatus: GeoPulseUpgradesStatus = GeoPulseUpgradesStatus(),
    version: String,
    schedule: Float
) {
    Box(
        modifier = Modifier
            .height(220.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.drawable.small_bg),
            contentDescription = null,
            modifier = Modifier
                .height(220.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop,
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // For OTA the title is always "updating". Otherwise it follows
            // upgradeStatus.upgradesStatus.
            NavigationBar(
                modifier = Modifier.height(22.dp),
                title = if (upgradeOtaType) stringResource(R.string.updating) else {
                    stringResource(
                        when (upgradeStatus.upgradesStatus) {
                            OtaUpgradingStates.IDLE -> R.string.downloading
                            OtaUpgradingStates.CONNECTTING -> R.string.downloading
                            OtaUpgradingStates.DOWNLOADING -> R.string.downloading
                            OtaUpgradingStates.OK -> R.string.installing
                            OtaUpgradingStates.UPGRADING -> R.string.updating
                            OtaUpgradingStates.ERR -> R.string.downloading
                        }
                    )
                },
                isDialog = true,
                actionButtons = emptyList()
            )
            // For OTA this shows the passed version, for example "2.1 version of OTA". The other
            // type shows fixed text and ignores version.
            Text(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 32.dp),
                text = if (upgradeOtaType) version + " version of OTA" else "New version of GNSS",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The schedule value is forwarded without clamping or scaling, and OtaUpgradesDialog
            // defaults it to 0.0f.
            LinearProgressBar(
                progress = schedule,
                color = color_99c3f1,
                trackColor = color_273141
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The description text follows the same type flag as the heading, with one string
            // resource for each type.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(if (upgradeOtaType) R.string.update_success_desc else R.string.update_success_gnss_desc),
                color = Color.White.copy(.6f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 20.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * With upgradeOtaType true, upgrading wins over isUpgrades. If both are false, the dialog window
 * still opens but has no content. With upgradeOtaType false, the progress view is always shown.
 */
@Composable
fun OtaUpgradesDialog(
    upgradeOtaType: Boolean = true,
    upgradeStatus: GeoPulseUpgradesStatus = GeoPulseUpgradesStatus(),
    upgrading: Boolean = false,
    upgradeSchedule: Float = 0.0f,
    newVersion: String = "",
    isUpgrades: Boolean = false,
    onClickUpgrade: () -> Unit,
    onClickClose: () -> Unit
) {
    // The empty onDismissRequest means back presses are swallowed, and dismissOnClickOutside is
    // false, so outside taps do nothing. Removing the dialog from composition is the only way it
    // goes away.
    Dialog(
        onDismissRequest = {
        },
        properties = DialogProperties(
            dismissOnClickOutside = false,
        )
    ) {
        if (upgradeOtaType) {
            if (upgrading) {
                Upgrading(upgradeOtaType, upgradeStatus, newVersion, upgradeSchedule)
            } else if (isUpgrades) {
                NeedUpgrade(newVersion, onClickUpgrade, onClickClose)
            }
        } else {
            // The non-OTA branch ignores upgrading and isUpgrades, so it never shows the upgrade
            // prompt.
            Upgrading(upgradeOtaType, upgradeStatus, newVersion, upgradeSchedule)
        }
    }
}
