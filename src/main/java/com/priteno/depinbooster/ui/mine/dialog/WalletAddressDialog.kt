/*
 * Shows a modal notice with a header, the no_solana_address message and a full-width "go to"
 * button, drawn over a rounded background image. The dialog keeps no state and never closes
 * itself. The caller decides what onClose and onClickGo do, including removing the dialog from
 * composition.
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
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton

@Composable
fun WalletAddressDialog(
    onClickGo: () -> Unit,
    onClose: () -> Unit
) {
    // onDismissRequest is empty and outside taps are disabled, so the back key and taps outside
    // the dialog do nothing. Only the close icon reaches onClose.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnClickOutside = false)
    ) {
        // The Box is fixed at 230dp tall. The Column is declared after the Image, so it is drawn
        // on top of it.
        Box(modifier = Modifier.height(230.dp), contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(230.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )
            // The 24dp padding on every side leaves 182dp of the 230dp height for the header,
            // message and button.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The close icon in this 22dp header is the only control that calls onClose.
                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    title = stringResource(R.string.dialog_notice),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(Icons.Default.Close, "defaultButton", "default", true, onClose)
                    )
                )

                // weight(1f) gives the message all the height left after the header and button,
                // which pushes the button to the bottom edge.
                Text(
                    text = stringResource(R.string.no_solana_address),
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp
                )

                // Tapping the button calls onClickGo and nothing else.
                PriteNoButton(
                    modifier = Modifier.fillMaxWidth(),
                    value = stringResource(R.string.go_to),
                    onClick = onClickGo,
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W700)
                )
            }
        }

    }
}
