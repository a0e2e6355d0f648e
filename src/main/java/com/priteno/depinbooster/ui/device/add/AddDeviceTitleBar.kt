/*
 * Renders the header of the add-device screen in one of two layouts, picked by a single flag. The
 * guide layout shows a centered title with a ripple-free skip action at the end. The routine
 * layout shows a close icon above a title and a faded subtitle. The caller's callbacks are passed
 * straight to click handlers, and the composables hold no state of their own.
 */
package com.priteno.depinbooster.ui.device.add

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.priteno.depinbooster.R

/**
 * Only the callback that belongs to the chosen layout is wired up. With first true, onClose is
 * never used; with first false, onClickSkip is never used.
 */
@Composable
fun AddDeviceTitleBar(first: Boolean = true, onClickSkip: () -> Unit, onClose: () -> Unit) {
    if (first) GuideTitle(onClickSkip) else RoutineTitle(onClose)
}

@Composable
private fun RoutineTitle(onClose: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable {
                    // This click uses the default indication, so tapping the icon shows a ripple,
                    // unlike the skip text.
                    onClose()
                },
            tint = Color.White
        )
        Text(
            text = stringResource(R.string.scan_devive_title),
            modifier = Modifier.padding(top = 20.dp),
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.W700,
        )
        // The same white at 0.6 alpha dims this supporting line below the bold title.
        Text(
            text = stringResource(R.string.scan_device),
            modifier = Modifier.padding(top = 8.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 20.sp,
        )
    }
}

@Composable
private fun GuideTitle(onClickSkip: () -> Unit) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        // One reference per child, so each constraint block can refer to its sibling.
        val (title, skip) = createRefs()

        Text(
            text = stringResource(R.string.add_new_device),
            modifier = Modifier.constrainAs(title) {
                // Linking both sides to the parent keeps the title centered across the full width,
                // whatever the skip label's length.
                linkTo(start = parent.start, end = parent.end)
                linkTo(top = parent.top, bottom = parent.bottom)
            },
            color = Color.White,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.W500,
            )
        )
        Text(
            text = stringResource(R.string.skip),
            modifier = Modifier
                .constrainAs(skip) {
                    end.linkTo(parent.end)
                    // Skip is centered vertically on the title rather than on the parent, so the
                    // two texts stay on one visual line.
                    linkTo(top = title.top, bottom = title.bottom)
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClickSkip
                ),
            color = Color.White,
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.End
            )
        )
    }
}
