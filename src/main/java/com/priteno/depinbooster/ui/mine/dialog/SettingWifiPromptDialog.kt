/*
 * Shows a modal notice about Wi-Fi settings on a fixed-height card whose background image sits
 * behind a column holding a title bar with a close icon, the message text and an OK button. Both
 * the close icon and the OK button call onClose, and the dialog's own dismiss request does
 * nothing. So the caller owns visibility and must stop composing this function inside onClose for
 * the dialog to go away.
 */
package com.priteno.depinbooster.ui.mine.dialog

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar

/**
 * onClose is the only way out, so a caller that ignores it leaves the dialog on screen.
 */
@Composable
fun SettingWifiPromptDialog(
    onClose: () -> Unit
) {
    // The empty onDismissRequest means a back press or any system dismiss request is ignored, and
    // taps outside are turned off as well.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false,
        ),
    ) {
        // The Box height and the image height are both 214dp, so the background exactly covers the
        // card.
        Box(
            modifier = Modifier.height(214.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 16dp rounded clip gives the card its shape because the dialog draws no surface
            // of its own.
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(214.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NavigationBar(
                    modifier = Modifier
                        .height(22.dp),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            testTag = "defaultButton",
                            description = "default",
                            icon = Icons.Default.Close,
                            enabled = true,
                            onClick = { onClose.invoke() }
                        )
                    ),
                    title = stringResource(id = R.string.dialog_notice),
                )

                // With a weighted child inside the 214dp bound, the Column takes the full height.
                // The text gets whatever is left after the 24dp padding on each side, the 22dp
                // title bar and the button, which pins the button to the bottom.
                Text(
                    text = stringResource(id = R.string.setting_wifi_dialog),
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp,
                )

                // The OK button closes the dialog the same way as the close icon.
                PriteNoButton(
                    modifier = Modifier.fillMaxWidth(),
                    stringResource(id = R.string.ok),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                    onClick = { onClose.invoke() },
                )
            }
        }
    }
}
