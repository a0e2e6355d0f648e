/*
 * Shows a blocking Wi-Fi warning dialog whenever the view model's showWifiDialog flow is true.
 * WifiDialog reads that flag and passes text and two callbacks to the private WifiTipsDialog,
 * which draws a background image with a title bar, a message and one or two buttons on top. The
 * close icon and the secondary button both run the close callback. The primary button runs the
 * skip callback, which first navigates to the "second_change_wifi" route and then calls
 * setWifiTipsDialog.
 */
package com.priteno.depinbooster.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import org.koin.androidx.compose.koinViewModel

@Composable
fun WifiDialog(
    model: MainViewModel = koinViewModel(),
    controller: NavHostController = rememberNavController()
) {
    // collectAsState subscribes to the flow, so each new value recomposes this function and shows
    // or removes the dialog. Nothing here sets the flag to false; the dialog leaves the
    // composition only when showWifiDialog emits false.
    val wifiDialog = model.showWifiDialog.collectAsState().value

    if (wifiDialog) {
        val showContent = stringResource(id = R.string.wifi_no_use)
        WifiTipsDialog(
            showContent = showContent,
            buttonText = stringResource(id = R.string.reselect),
            onClickClose = {
                model.setWifiTipsDialog()
            },
            onClickSkip = {
                controller.navigate("second_change_wifi")
                model.setWifiTipsDialog()
            }
        )
    }
}

/**
 * Defaults are read at each call, and title resolves from resources in the current composition.
 * WifiDialog passes only showContent, buttonText and the two callbacks, so border stays true and
 * singleButton stays false.
 */
@Composable
private fun WifiTipsDialog(
    title: String = stringResource(id = R.string.error),
    showContent: String = "",
    buttonText: String = "Reconnect",
    button2Text: String = stringResource(id = R.string.cancel),
    singleButton: Boolean = false,
    border: Boolean = true,
    onClickSkip: () -> Unit,
    onClickClose: () -> Unit,
) {
    // onDismissRequest is empty and outside clicks are disabled, so a back press or a tap outside
    // does nothing. The dialog can be closed only through the callbacks.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // When border is true, the primary button gets a 1dp white outline at 60% alpha. When it
        // is false, the outline is dropped and the button is filled red instead (see buttonColor).
        val borderModifier =
            if (border) Modifier.border(
                BorderStroke(1.dp, Color.White.copy(alpha = 0.6f)),
                shape = RoundedCornerShape(8.dp)
            ) else Modifier
        // Box draws its children in order, so the Column is laid over the image. The 310dp height
        // bounds the Column below it.
        Box(
            Modifier
                .height(310.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier.clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val button = NavigationBarButton.Icon(
                    naviIcon = Icons.Default.Close,
                    cdc = "defaultButton",
                    route = "default",
                    enabled = true,
                    onClick = onClickClose
                )
                NavigationBar(
                    naviTitle = title,
                    backButton = true,
                    leftIcons = listOf(button),
                    modifier = Modifier.height(22.dp),
                )
                // weight(1f) gives the message all the height the other children leave. That is
                // 310 − 2×24 = 262dp minus the 22dp bar, both buttons and the spacer. This keeps
                // the buttons at the bottom, and long text must fit in that leftover height.
                Text(
                    text = showContent,
                    Modifier
                        .weight(1f)
                        .padding(top = 32.dp, bottom = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp,
                )

                // With the default border = true the background is transparent, so only the
                // outline marks the button.
                val buttonColor = if (border) Color.Transparent else colorResource(id = R.color.geod_red)

                PriteNoButton(
                    modifier = borderModifier
                        .fillMaxWidth(),
                    textValue = buttonText,
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                    backgroundColor = buttonColor,
                    onClick = {
                        onClickSkip()
                    },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // With singleButton false, a second outlined button runs onClickClose, the same
                // action as the close icon.
                if (!singleButton) {
                    PriteNoButton(
                        modifier = Modifier.fillMaxWidth().border(
                            BorderStroke(1.dp, Color.White.copy(alpha = 0.6f)),
                            shape = RoundedCornerShape(8.dp)
                        ),
                        textValue = button2Text,
                        textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700),
                        backgroundColor = Color.Transparent,
                        onClick = {
                            onClickClose()
                        },
                    )
                }
            }
        }
    }
}
