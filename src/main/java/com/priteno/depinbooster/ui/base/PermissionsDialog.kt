/*
 * Shows a modal permission prompt over a rounded background image, with a bold title, an
 * explanation and an OK button. An empty explanation falls back to a default string resource.
 * Dismiss requests and clicks outside do nothing, so the only exit is onOk, and the caller must
 * stop composing the dialog there to close it.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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

@Composable
fun PermissionsDialog(
    explain: String = "",
    onOk: () -> Unit
) {
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnClickOutside = false,
        ),
    ) {
        // With the default empty explain the text comes from permissions_request_desc; any
        // non-empty value is shown as given.
        val explainText = if (explain.isEmpty()) stringResource(R.string.permissions_request_desc) else explain
        // The box has a fixed height of 226dp; the image and the column are stacked in it, with
        // the column drawn on top.
        Box(
            modifier = Modifier
                .height(226.dp),
        ) {
            // FillWidth scales the background to the dialog width, and the clip keeps the 16dp
            // rounded corners.
            Image(
                modifier = Modifier
                    .height(226.dp)
                    .clip(RoundedCornerShape(16.dp)),
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    modifier = Modifier,
                    color = Color.White,
                    fontSize = 16.sp,
                    text = stringResource(R.string.permission_request),
                    fontWeight = FontWeight.Bold,
                )

                // Weight 1f gives the explanation only the height left after the title and button
                // row inside the fixed box, so a long text is cut to that space instead of pushing
                // the button out.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 15.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp,
                    text = explainText,
                )

                Row(
                    modifier = Modifier
                        .padding(top = 30.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Passes onOk straight through; nothing here hides the dialog.
                    PriteNoButton(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = stringResource(R.string.ok),
                        textStyle = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        onClick = onOk,
                    )
                }
            }
        }
    }
}
