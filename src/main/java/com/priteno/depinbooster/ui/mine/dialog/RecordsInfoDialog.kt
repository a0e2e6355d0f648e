/*
 * Shows one transaction record in a modal dialog: its type as the title, then the formatted date,
 * the transaction hash, the sender and the quantity. RecordsInfoDialog stacks these rows over a
 * rounded background image and builds each detail row through the private DetailsInfoItem. It
 * passes that item callbacks that copy the hash or sender to the clipboard fetched once for the
 * dialog. Tapping the hash text hands the hash to skipWebView, and only the close button reports
 * onClose.
 */
package com.priteno.depinbooster.ui.mine.dialog

import android.content.ClipData
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode
import com.priteno.depinbooster.tools.formatTimestamp
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.rememberClipboardManager

/**
 * Visibility belongs to the caller: this composable never hides itself, so onClose must stop
 * composing it or the dialog stays on screen.
 */
@Composable
fun RecordsInfoDialog(
    transactionsRecordsMode: TransactionsRecordsMode,
    skipWebView:(String)->Unit,
    onClose: () -> Unit
) {
    // The dismiss request is a no-op and outside clicks are disabled, so back presses and taps
    // beside the card are ignored and the close button is the only exit.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnClickOutside = false)
    ) {
        // Both copy callbacks below share this one clipboard manager.
        val clipboardManager = rememberClipboardManager()

        Box(contentAlignment = Alignment.TopStart) {
            // Drawn first, so the Column below is layered over it. FillWidth scales the image to
            // the dialog width, and the clip rounds its corners to 16dp.
            Image(
                painter = painterResource(id = R.drawable.small_bg),
                contentDescription = null,
                modifier = Modifier.clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //导航栏
                NavigationBar(
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            Icons.Default.Close,
                            "defaultButton",
                            "default",
                            true,
                            onClose
                        )
                    ),
                    title = transactionsRecordsMode.type,
                    modifier = Modifier.height(22.dp)
                )

                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                )

                // The date row hides the copy icon, so its empty clickCopy is never reachable.
                DetailsInfoItem(
                    title = stringResource(R.string.date),
                    subheading = transactionsRecordsMode.date.formatTimestamp(),
                    showRightIcon = false,
                    clickCopy = {}
                )

                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.White.copy(0.1f))
                )

                // DetailsInfoItem puts this modifier on the value Text only. Tapping the hash text
                // opens the web view, while the copy icon keeps its own separate click.
                DetailsInfoItem(
                    modifier= Modifier.clickable {
                        skipWebView.invoke(transactionsRecordsMode.transactionHash)
                    },
                    title = stringResource(R.string.transaction_hash),
                    subheading = transactionsRecordsMode.transactionHash,
                    clickCopy = {
                        //copy
                        val clipData = ClipData.newPlainText("text label", transactionsRecordsMode.transactionHash)
                        clipboardManager.setPrimaryClip(clipData)
                    }
                )

                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.White.copy(0.1f))
                )

                // No modifier is passed here, so tapping the sender text does nothing; only its
                // copy icon reacts.
                DetailsInfoItem(
                    title = stringResource(R.string.from),
                    subheading = transactionsRecordsMode.from,
                    clickCopy = {
                        //copy
                        val clipData = ClipData.newPlainText("text label", transactionsRecordsMode.from)
                        clipboardManager.setPrimaryClip(clipData)
                    }
                )

                // This divider gets an extra 8dp above it to separate the detail rows from the
                // quantity row.
                Spacer(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.White.copy(0.1f))
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 26.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Weight 1f lets the label take the free width, which pushes the amount and
                    // logo to the right edge.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.quantity),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    )
                    // A minus sign is always prepended to the raw quantity, so a quantity of 5
                    // shows as "-5".
                    Text(
                        text = "-${transactionsRecordsMode.quantity}",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_money_logo),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(18.dp)
                    )
                }
            }
        }
    }
}

/**
 * Renders one detail row: a dimmed caption above a single-line value, with an optional copy icon.
 * The modifier parameter is applied to the value Text, not to the outer Column, which always uses
 * a fresh Modifier with 16dp vertical padding.
 */
@Composable
private fun DetailsInfoItem(
    modifier: Modifier=Modifier,
    title: String = "",
    subheading: String = "",
    showRightIcon: Boolean = true,
    clickCopy: () -> Unit = {}
) {
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = Color.White.copy(0.6f),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400
        )
        Row(
            modifier = Modifier.padding(top = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1f gives the value all row width left beside the icon. A long hash or address
            // is cut to one line with an ellipsis, and the icon keeps its place.
            Text(
                text = subheading,
                modifier = modifier.weight(1f),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Only the date row passes false, so every other row shows the copy icon.
            if (showRightIcon) {
                // The 4dp start padding sits inside the fixed 16dp size, and clickable comes after
                // it. The drawn icon and its tap area are therefore 12dp wide.
                Icon(
                    painter = painterResource(id = R.drawable.ic_copy),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .padding(start = 4.dp)
                        .clickable(onClick = clickCopy),
                    tint = Color.White
                )
            }
        }
    }
}
