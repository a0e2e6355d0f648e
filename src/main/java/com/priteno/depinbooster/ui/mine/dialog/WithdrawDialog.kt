/*
 * Shows a fixed-height withdraw confirmation dialog: a rounded background image with a column laid
 * over it, holding a title bar with a close icon, a message and a withdraw button. The dialog
 * keeps no state of its own. The close icon and the button only pass control to the caller's
 * callbacks, so the caller decides when the dialog leaves the composition.
 */
package com.priteno.depinbooster.ui.mine.dialog

import androidx.compose.foundation.Image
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
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton

/**
 * Nothing in this function hides the dialog, so the caller must stop composing it from onClose
 * and, if wanted, from onWithdraw.
 */
@Composable
fun WithdrawDialog(
    onClose: () -> Unit,
    onWithdraw: () -> Unit
) {
    // The empty onDismissRequest turns a back press or other dismiss request into a no-op, and
    // outside taps are switched off, so the close icon and the withdraw button are the only ways
    // out.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {

        // The box and the image are both fixed at 254 dp, which bounds the overlaid column to that
        // height.
        Box(
            modifier = Modifier
                .height(254.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // FillWidth scales the picture by its width whatever the fixed 254 dp height, and the
            // clip rounds its corners to 16 dp.
            Image(
                modifier = Modifier
                    .height(254.dp)
                    .clip(RoundedCornerShape(16.dp)),
                painter = painterResource(R.drawable.small_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            // This column comes after the image inside the box, so it is drawn on top of it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            icon = Icons.Default.Close,
                            description = "defaultButton",
                            testTag = "default",
                            enabled = true,
                            onClick = onClose
                        )
                    ),
                    title = stringResource(R.string.withdraw),
                )

                // The weight lets the message take the height that the bar and button leave inside
                // the 254 dp box, which pushes the button to the bottom edge. The padding adds 24
                // dp above and below the text.
                Text(
                    text = stringResource(R.string.fully_withdraw),
                    modifier = Modifier
                        .weight(1f)
                        .padding(0.dp, 24.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp,
                    color = Color.White
                )
                // The button reuses the withdraw string that also serves as the dialog title.
                PriteNoButton(
                    modifier = Modifier
                        .fillMaxWidth(),
                    value = stringResource(R.string.withdraw),
                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700
                    ),
                    onClick = onWithdraw
                )
            }
        }
    }

}
