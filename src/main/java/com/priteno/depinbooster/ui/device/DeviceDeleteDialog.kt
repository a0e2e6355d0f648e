/*
 * Shows a modal confirmation dialog for removing a device: a title row with a close icon, a
 * description and a Remove button, layered over a rounded background image. The dialog keeps no
 * state and never hides itself. The close icon calls onClose and the button calls onRemove, so the
 * caller must stop composing this dialog to take it off screen.
 */
package com.priteno.depinbooster.ui.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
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
import androidx.constraintlayout.compose.ConstraintLayout
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoButton

@Composable
fun DeviceDeleteDialog(
    onClose: () -> Unit,
    onRemove: () -> Unit
) {
    // onDismissRequest does nothing and outside taps are disabled, so a back press or a tap
    // outside leaves the dialog open; only the close icon or the button can lead the caller to
    // hide it.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // Children stack in order, so the Column drawn after the Image sits on top of it as the
        // foreground content.
        Box(contentAlignment = Alignment.TopStart) {
            // Fixed 214dp height with FillWidth scaling, clipped to 16dp rounded corners to form
            // the dialog card.
            Image(painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(214.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth)

            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)) {
                ConstraintLayout(modifier = Modifier.fillMaxWidth()){
                    // Two references let the title and the close icon be placed independently on
                    // the same row.
                    val (text, close) = createRefs()

                    Text(text = stringResource(id = R.string.remove_device),
                        modifier = Modifier.constrainAs(text) {
                            // The title is centered against the whole row, not against the space
                            // left of the icon, because no constraint ties it to the icon.
                            linkTo(parent.top, parent.bottom)
                            linkTo(parent.start, parent.end)
                        },
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700)

                    Icon(imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .constrainAs(close) {
                                // Pinned to the row's end and centered vertically, so it lines up
                                // with the centered title.
                                end.linkTo(parent.end)
                                linkTo(parent.top, parent.bottom)
                            }
                            .clickable { onClose() },
                        tint = Color.White
                    )
                }

                Text(text = stringResource(id = R.string.remove_device_desc),
                    modifier = Modifier.padding(top = 32.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp)

                // The button passes onRemove straight through and does not close the dialog
                // itself.
                PriteNoButton(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                    value = "Remove",
                    onClick = onRemove,
                    textStyle = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W700
                    )
                )
            }
        }
    }
}
