/*
 * Shows a modal dialog where the user types a network name and a password and passes both to the
 * caller. The name, the password and a show-password flag are remembered inside the dialog
 * content, so they start empty or false each time the dialog enters composition and are lost when
 * it leaves. The close icon calls onCancel and the save button calls saveClick with the current
 * text. The dialog has no way to close itself, so the caller must stop showing it in either
 * callback.
 */
package com.priteno.depinbooster.ui.device.wifi

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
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
fun InputNetworkDialog(onCancel: () -> Unit, saveClick: (String, String) -> Unit) {
    // The empty onDismissRequest makes a back press do nothing, and outside taps are turned off,
    // so the dialog stays until the caller removes it.
    Dialog(
        onDismissRequest = {}, properties = DialogProperties(dismissOnClickOutside = false)
    ) {
        val networkName = remember {
            mutableStateOf("")
        }
        val password = remember {
            mutableStateOf("")
        }
        val passwordVisible = remember {
            mutableStateOf(false)
        }

        // This is worked out again on every recomposition from the flag that the eye icon toggles,
        // so typing "abc" shows three dots until the icon is tapped.
        val transformation = if (passwordVisible.value) {
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        }
        // The Box draws the background image first and the column over it at the top start; the
        // image is fixed at 320dp high and clipped to rounded corners.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier
                    .height(320.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    // The title is centred across the full row and the close icon is pinned to the
                    // end, both centred vertically in the same row.
                    val (title, close) = createRefs()
                    Text(
                        text = stringResource(id = R.string.add_manually),
                        modifier = Modifier.constrainAs(title) {
                            linkTo(top = parent.top, bottom = parent.bottom)
                            linkTo(start = parent.start, end = parent.end)
                        },
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700
                    )
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .constrainAs(close) {
                                end.linkTo(parent.end)
                                linkTo(top = parent.top, bottom = parent.bottom)
                            }
                            .clickable { onCancel.invoke() },
                        tint = Color.White
                    )
                }
                InputTextField(
                    modifier = Modifier.padding(top = 32.dp),
                    value = networkName.value,
                    labelValue = stringResource(id = R.string.network_name),
                    onValueChange = { networkName.value = it }
                )

                // CenterEnd places the eye icon over the end of the password field rather than
                // beside it.
                Box(modifier = Modifier.padding(top = 24.dp), contentAlignment = Alignment.CenterEnd) {
                    // The password is kept as typed, spaces included.
                    InputTextField(
                        value = password.value,
                        labelValue = stringResource(id = R.string.password),
                        visualTransformation = transformation,
                        onValueChange = {
                            password.value = it
                        })

                    // Size 56dp minus 16dp padding on each side leaves 24dp for the drawn icon,
                    // and clickable comes after the padding, so it covers that inner area.
                    Image(
                        painter = painterResource(id = if (passwordVisible.value) R.drawable.ic_visibility else R.drawable.ic_visibility_off),
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                            .padding(16.dp)
                            .clickable {
                                // Flipping the flag recomposes both the icon choice above and the
                                // transformation, so the two always switch together.
                                passwordVisible.value = !passwordVisible.value
                            }
                    )
                }
                PriteNoButton(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth(),
                    value = stringResource(id = R.string.save),
                    enabled = networkName.value.isNotEmpty() && password.value.isNotEmpty(),
                    textStyle = TextStyle(
                        fontSize = 16.sp, fontWeight = FontWeight.W700
                    ),
                    backgroundColor = colorResource(id = R.color.geod_red),
                    onClick = {
                        saveClick.invoke(networkName.value, password.value)
                    }
                )
            }
        }
    }
}
