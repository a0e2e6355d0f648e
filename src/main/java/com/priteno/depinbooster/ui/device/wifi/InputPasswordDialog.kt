/*
 * Shows a modal dialog that asks for the password of a named Wi-Fi network and returns the typed
 * text to the caller. The dialog content keeps two remembered values: the password text and
 * whether it is shown in clear. Tapping the eye icon flips the second value, which switches the
 * text field's visual transformation and the icon image. The close icon calls onCancel and the
 * save button calls saveClick with the current text; the dialog itself stays on screen for as long
 * as the caller keeps composing it.
 */
package com.priteno.depinbooster.ui.device.wifi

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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.InputTextField
import com.priteno.depinbooster.ui.base.PriteNoButton

@Composable
fun InputPasswordDialog(
    wifiName: String = "",
    onCancel: () -> Unit,
    saveClick: (String) -> Unit
) {
    // Back presses reach the empty onDismissRequest and outside taps are turned off, so neither
    // closes the dialog; only the caller, reacting to onCancel or saveClick, can remove it.
    Dialog(
        onDismissRequest = {

        },
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ){
        // Both values are remembered inside the Dialog content, so they survive recomposition
        // while the dialog is shown and start again as empty text and hidden when it re-enters
        // composition.
        val password = remember {
            mutableStateOf("")
        }
        val showPassword = remember{
            mutableStateOf(false)
        }
        // Recomputed on every recomposition from showPassword, so a toggle takes effect at once;
        // when hidden, typing "abc" displays three mask characters while the stored value stays
        // "abc".
        val passwordTransformation = if(showPassword.value){
            VisualTransformation.None
        }else{
            PasswordVisualTransformation()
        }

        // TopStart stacking draws the column over the background image, which has a fixed 276dp
        // height and is clipped to rounded corners.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(276.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth)

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The title links both start and end to the parent, so it stays centred across
                    // the full width, while the close icon is pinned to the end; both are centred
                    // vertically.
                    val (titleRef, closeRef) = createRefs()

                    Text(text = stringResource(id = R.string.password),
                        modifier = Modifier
                            .constrainAs(titleRef) {
                                linkTo(top = parent.top, bottom = parent.bottom)
                                linkTo(start = parent.start, end = parent.end)
                            }, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)

                    // clickable comes after size and constrainAs, so the tap area is the 24dp
                    // icon.
                    val closeIconModifier = Modifier
                        .size(24.dp)
                        .constrainAs(closeRef) {
                            end.linkTo(parent.end)
                            linkTo(top = parent.top, bottom = parent.bottom)
                        }.clickable {
                            onCancel()
                        }
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = closeIconModifier,
                        tint = Color.White
                    )
                }

                // With wifiName "Home" the text is the input_password string, a space, then "Home"
                // in double quotes; the default empty name leaves an empty pair of quotes.
                Text(
                    text = stringResource(id = R.string.input_password) + " \"" + wifiName +  "\"",
                    modifier = Modifier
                        .padding(top = 32.dp, bottom = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )


                // CenterEnd places the eye toggle over the right end of the text field.
                Box(contentAlignment = Alignment.CenterEnd) {
                    // The password is kept as typed, spaces included.
                    InputTextField(
                        value = password.value,
                        labelValue = stringResource(id = R.string.password),
                        visualTransformation = passwordTransformation,
                        onValueChange = {
                            password.value = it
                        }
                    )

                    // The 56dp box minus 16dp padding on each side leaves 24dp for the image, and
                    // because clickable follows the padding, taps register on that inner 24dp
                    // area.
                    Image(
                        painter = painterResource(id = if(showPassword.value){
                            R.drawable.ic_visibility
                        }else{
                            R.drawable.ic_visibility_off
                        }),
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                            .padding(16.dp)
                            .clickable {
                            showPassword.value = !showPassword.value
                        })
                }


                // Sends the text exactly as held, even when empty; no check happens here and the
                // dialog does not close itself.
                PriteNoButton(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth(),
                    value = stringResource(id = R.string.save),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    onClick = {
                        saveClick(password.value)
                    }
                )
            }
        }
    }
}
