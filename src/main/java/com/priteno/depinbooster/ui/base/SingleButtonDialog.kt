/*
 * Shows a modal dialog with a title, a body text and one full-width button over a rounded
 * background image, and passes the button press to onClick. The caller's modifier sets the size of
 * the whole card. The dialog stays on screen until the caller stops composing it.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.navigation.NavigationBar

/**
 * 通用的一按钮弹框
 */
@Composable
fun SingleButtonDialog(
    modifier: Modifier = Modifier,
    title:String,
    content:String,
    bottonText: String,
    onClick: () -> Unit,
) {
    // The dismiss callback does nothing and outside clicks are turned off, so back presses and
    // outside taps leave the dialog open and closing it is up to the caller.
    Dialog(onDismissRequest = { }, properties = DialogProperties(dismissOnClickOutside = false)) {
        // The image is drawn first and the column on top of it. The same caller modifier sizes
        // both the box and the image.
        Box(modifier, contentAlignment = Alignment.TopStart) {
            // FillWidth scales the background to the card's width and keeps its aspect ratio. The
            // clip rounds its corners to 16dp.
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = modifier.clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth,
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title row has a fixed height of 22dp.
                NavigationBar(modifier = Modifier.height(22.dp), title = title)
                // weight(1f) gives the body all the height left between the title and the button.
                // When the box's height is bounded, this pushes the button to the bottom.
                Text(text = content, modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 24.dp), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.W400, lineHeight = 22.sp)
                // bottonText is passed by position, so it binds to PriteNoButton's second
                // parameter.
                PriteNoButton(modifier = Modifier.fillMaxWidth(), bottonText, textStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.W700) , onClick = onClick)
            }
        }
    }
}
