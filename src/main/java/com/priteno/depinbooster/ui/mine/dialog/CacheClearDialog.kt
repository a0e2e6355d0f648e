/*
 * Shows a modal confirmation dialog that asks the user whether to clear cached data, laid over a
 * rounded background image. The dialog keeps no state of its own and hides nothing by itself, so
 * the caller decides when it appears and disappears. The close icon and the cancel button both
 * report through onClose, and only the yes button reports through onClick.
 */
package com.priteno.depinbooster.ui.mine.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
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
 * The caller should stop composing this dialog from both callbacks. Neither one removes it here,
 * so after a tap it stays on screen until the caller drops it.
 */
@Composable
fun CacheClearDialog(onClose: () -> Unit, onClick: () -> Unit) {
    // onDismissRequest is an empty lambda and outside taps are turned off. A back press or a tap
    // beside the card therefore does nothing, and the close icon and cancel button are the only
    // ways out.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // The image and the column share this fixed 270dp box. The column is the later child, so
        // it is drawn on top of the image.
        Box(
            Modifier.height(270.dp),
            Alignment.TopStart
        ) {
            // The image has the same 270dp height as the box and is clipped to 16dp corners, which
            // gives the card its rounded shape.
            Image(
                painter = painterResource(R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(270.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )
            // The 24dp padding on every side leaves a content area 222dp tall (270 minus 48).
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    title = stringResource(R.string.dialog_notice),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            icon = Icons.Default.Close,
                            description = "defaultButton",
                            testTag = "default",
                            enabled = true,
                            onClick = onClose
                        )
                    )
                )
                // weight(1f) gives this text whatever height is left after the 22dp bar, both
                // buttons and the 16dp spacer. That pushes the buttons to the bottom of the card.
                Text(
                    text = stringResource(R.string.cacche_data_clear),
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 0.dp, vertical = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp,
                )

                // This is the only control wired to onClick.
                PriteNoButton(
                    modifier = Modifier.fillMaxWidth(),
                    value = stringResource(R.string.yes),
                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    onClick = onClick
                )
                Spacer(Modifier
                    .fillMaxWidth()
                    .height(16.dp))
                // The transparent background with a 1dp white border at 60% opacity sets cancel
                // apart from the filled yes button. It calls the same onClose as the close icon.
                PriteNoButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            BorderStroke(1.dp, Color.White.copy(0.6f)),
                            RoundedCornerShape(8.dp)
                        ),
                    value = stringResource(R.string.cancel),
                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    backgroundColor = Color.Transparent,
                    onClick = onClose
                )
            }
        }
    }
}
