/*
 * Draws a rounded, coloured snackbar body and closes the host's current snackbar after a timed
 * wait. The wait is keyed on the snackbar data the host is showing and ends in dismiss(). The look
 * depends only on geodNum: one marker value turns the background red, another adds an icon and a
 * colon, and a numeric value adds an amount pill.
 */
package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R

import kotlinx.coroutines.delay

/**
 * taskName is always shown; a null geodNum gives the default background and plain text only.
 */
@Composable
fun CustomSnackBar(hostState: SnackbarHostState,taskName:String,geodNum:String?) {
    val currentSnackbarData = hostState.currentSnackbarData
    // Keying on the data restarts the timer for each new message and cancels the wait for the one
    // it replaces.
    LaunchedEffect(currentSnackbarData) {
        if (currentSnackbarData != null) {
            // The wait length comes from visuals.actionLabel, not from geodNum, so the 10-second
            // case depends on what the caller put in the label; null or any other label waits 2
            // seconds.
            if (currentSnackbarData.visuals.actionLabel != "GEOD_GAIN") {
                //助力任务等待2秒后关闭SnackBar
                delay(2000)
            }else{
                //GEOD收益提示等待10秒后关闭SnackBar
                delay(10000)
            }
            // dismiss() makes the pending showSnackbar call return, so the host can show its next
            // message; if this leaves composition first, the effect is cancelled and never gets
            // here.
            currentSnackbarData.dismiss()
        }
    }

    // Only the exact string "ERROR_MESSAGE" picks red; null, amounts and other markers use
    // gps_inside.
    val bgColor = colorResource(if (geodNum == "ERROR_MESSAGE") R.color.geod_red else R.color.gps_inside)
    Box(
        modifier = Modifier
            .padding(24.dp)
            .background(
                bgColor,
                RoundedCornerShape(16)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 5.dp
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon and the colon after the task name appear only when geodNum is exactly
            // "GEOD_GAIN"; the number pill only when it is an amount.
            if(geodNum == "GEOD_GAIN"){
                Icon(
                    painter = painterResource(id = R.drawable.ic_fix_flag),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
            // For example, taskName "Daily" with geodNum "GEOD_GAIN" shows "Daily:".
            Text(
                text = taskName + if(geodNum == "GEOD_GAIN") ":" else "",
                modifier = Modifier.padding(start = 8.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.W700
            )

            // A gain's label is its amount (SnackBarContentBean.geonNum), which the pill shows.
            if(geodNum?.toBigDecimalOrNull() != null){
                //数字背景
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .background(Color.Black.copy(alpha = 0.2f), RoundedCornerShape(52)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // For example, geodNum "12.5" shows "+12.5 GEOD"; "GEOD_GAIN" or
                    // "ERROR_MESSAGE" does not parse as a number, so neither gets a pill.
                    Text(
                        text = "+" + geodNum + " GEOD",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W700
                    )
                }
            }
        }

    }

}
