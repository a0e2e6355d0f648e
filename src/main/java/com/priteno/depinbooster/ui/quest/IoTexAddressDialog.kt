/*
 * Shows a modal dialog where the user types an IoTeX wallet address and submits it. The typed text
 * lives in local state inside the dialog. Each edit is trimmed, stored and reported to the caller
 * through walletAddressChange, while the Save button hands the current text to saveClick. The
 * caller judges the address and passes the result back as validWalletAddress, which adds an error
 * line and makes the background taller. The dialog never dismisses itself: the close icon only
 * calls onCancel, and removing the dialog is up to the caller.
 */
package com.priteno.depinbooster.ui.quest

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.constraintlayout.compose.ConstraintLayout

import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.InputTextField
import com.priteno.depinbooster.ui.base.PriteNoButton

@Composable
fun IoTexAddressDialog(
    validWalletAddress: Boolean = true,
    walletAddressChange: () -> Unit,
    onCancel: () -> Unit,
    saveClick: (String) -> Unit
){
    // onDismissRequest does nothing, so back presses are ignored as well as outside taps, and
    // onCancel is the only exit signal.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // Remembered inside the dialog content, so the text starts empty each time the dialog
        // enters composition and survives recompositions caused by validWalletAddress changing.
        val input = remember {
            mutableStateOf("")
        }
        // Box draws children in order, so the image sits behind the Column as its background.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The extra 50dp when the address is invalid makes room for the error line under the
            // input. Both heights are fixed, so the background does not follow content of other
            // sizes.
            Image(
                modifier = Modifier
                    .height( if (validWalletAddress) 316.dp else 366.dp)
                    .clip(RoundedCornerShape(16.dp))
                    ,
                painter = painterResource(R.drawable.small_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
        ) {
            ConstraintLayout(
                modifier = Modifier.fillMaxWidth()
            ) {
                val (textlabel,close) = createRefs()
                Text(
                    text =stringResource(R.string.iotex_wallet_address),
                    modifier = Modifier.constrainAs(textlabel){
                        linkTo(parent.top,parent.bottom)
                        // Linking both start and end to the parent centres the title across the
                        // full width, while the close icon shares its vertical centre at the end
                        // edge.
                        linkTo(parent.start, parent.end)
                    },
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Icon(imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).constrainAs(close){
                        end.linkTo(parent.end)
                        linkTo(parent.top,parent.bottom)
                    }.clickable {
                        onCancel()
                    }
                    ,
                    tint = Color.White
                )
            }
            Text(
                text =stringResource(R.string.iotex_input_wallet_address),
                modifier = Modifier.padding(top = 32.dp, bottom = 24.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // trimEnd runs on every keystroke, so "abc " is stored as "abc" and no trailing space
            // can be typed, while leading spaces stay. walletAddressChange gets no value, only the
            // signal that the text changed.
            InputTextField(
                value = input.value,
                labelValue =stringResource(R.string.iotex_wallet_address),
                onValueChange = {
                    input.value= it.trimEnd()
                    walletAddressChange()
                }
            )
            if (!validWalletAddress) {
                Text(
                    text = "* " + stringResource(R.string.wallet_address_verification_failed),
                    modifier = Modifier.padding(start = 10.dp, top = 4.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.geod_red)
                )
            }
            // Enabled only when the trimmed text is non-empty, so all-space input such as "   "
            // becomes "" and keeps Save disabled. No address check happens here, and saveClick
            // receives the trimmed text as typed.
            PriteNoButton(
                modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
                value =stringResource(R.string.save),
                enabled = input.value.isNotEmpty(),
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                ),
                onClick = {
                    saveClick(input.value)
                })
        }

    }
    }

}
