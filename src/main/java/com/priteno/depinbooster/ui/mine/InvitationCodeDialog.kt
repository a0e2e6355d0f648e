/*
 * Shows a modal invitation-code notice: a rounded background image with a title bar and
 * description text laid over it. The dialog cannot close itself. It stays until the caller stops
 * composing it, and the close icon only invokes onClose.
 */
package com.priteno.depinbooster.ui.mine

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton

@Composable
fun InvitationCodeDialog(
    onClose: () -> Unit
){
    // onDismissRequest is empty and outside taps are disabled, so back presses and taps outside do
    // nothing and the close icon is the only way out.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false,
        )
    ) {
        // Box stacks its children in order, so the image is the backdrop and the column is drawn
        // over it, both within the 168dp height.
        Box (
            modifier = Modifier
                .height(168.dp),
            contentAlignment = Alignment.TopStart
        ) {

            // FillWidth scales the drawable to the image's width, and the clip rounds its corners
            // at 16dp.
            Image(
                painter = painterResource(R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(168.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )

            // The 24dp padding on every side leaves 120dp of the box's height for the bar and the
            // text.
            Column (
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    title = stringResource(R.string.invitation_code),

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


                // weight(1f) gives the text what the column has left after the 22dp bar, 168 − 48
                // − 22 = 98dp, of which the top 24dp is padding.
                Text(
                    text = stringResource(R.string.invitation_code_desc),
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp
                )

            }
        }
    }
}
