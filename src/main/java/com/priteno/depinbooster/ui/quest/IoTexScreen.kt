/*
 * Renders the IoTeX quest card from values the caller passes in; the composable keeps no state of
 * its own apart from a remembered clipboard manager. It first derives the switch state and splits
 * the balance into integer and fractional text. It then shows a header row with a logo, a status
 * label and either a spinner or a switch, followed by a description chosen by the status code.
 * Only when the status is 2 and the switch flag is on does it add a balance panel, a shortened
 * wallet address with a copy icon, and a progress item. Switch taps go only to onClickSwitch, so
 * the caller must supply new values for anything on screen to change.
 */
package com.priteno.depinbooster.ui.quest

import android.content.ClipData
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.task.TaskItemInfo
import com.priteno.depinbooster.ui.base.PriteNoSwitch
import com.priteno.depinbooster.ui.base.rememberClipboardManager
import com.priteno.iotex.model.IotexConfigInfo
import java.math.BigDecimal
import java.math.BigInteger

/**
 * The defaults stand for "nothing known yet": -1 hides the id line, status 0 falls to the default
 * label and description, and a zero balance renders as "0" plus "00".
 */
@Composable
fun IoTexScreen(
    iotexWalletAddress: String = "",
    iotexID: Int = -1,
    iotexRegisterStatus: Int = 0,
    ioTexBalance: BigDecimal = 0.toBigDecimal(),
    iotexTaskNum: BigInteger = BigInteger.valueOf(0),
    iotexConfigInfo: IotexConfigInfo = IotexConfigInfo(),
    ioTexSwitchStatus: Boolean = false,
    loading: Boolean = false,
    onClickSwitch: () -> Unit,
) {
    // The switch shows on only for status 2, so a true ioTexSwitchStatus with any other status
    // still shows it off.
    val checked = iotexRegisterStatus == 2 && ioTexSwitchStatus

    // toPlainString avoids scientific notation, so a balance stored as 1E+3 becomes "1000" rather
    // than "1E+3" before it is split.
    val ioTexBalanceStr = ioTexBalance.toPlainString()
    // Integer part for the large digits: "12.5" gives "12" and "7" stays "7".
    val ioTexBalanceInt =
        if (ioTexBalanceStr.contains(".")) ioTexBalanceStr.substringBefore(".") else ioTexBalanceStr
    // Fractional digits are taken as stored, without rounding or padding: "12.5" gives "5" and
    // "12.345" gives "345". Only a value with no point gets "00", so "12" renders as 12 and 00.
    val ioTexBalanceDecimal = if (ioTexBalanceStr.contains(".")) {
        ioTexBalanceStr.substringAfter(".")
    } else {
        "00"
    }

    // Remembered across recompositions; it is used only by the copy icon's click handler further
    // down.
    val clipboardManager = rememberClipboardManager()
    // Outer card with a translucent rounded border; the later sections take start padding of 24.dp
    // because this column pads only the end and the bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp)
            .border(
                BorderStroke(1.dp, colorResource(id = R.color.color_99c3f1).copy(alpha = 0.2f)),
                shape = RoundedCornerShape(16.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 24.dp, bottom = 24.dp),
        ) {

            Image(
                painter = painterResource(id = R.drawable.ic_daily_quest),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // Header row with logo, status label and toggle, with all three centred vertically.
            Row(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    contentDescription = null,
                    painter = painterResource(id = R.mipmap.ic_iotex),
                    modifier = Modifier.size(width = 112.dp, height = 32.dp)
                )

                // weight(1f) gives the label group all leftover width, which pushes the spinner or
                // switch to the end of the row.
                Row(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Label chosen by status code: 1, 2 and 3 have their own strings, and any
                    // other value, including the default 0, uses the default string.
                    Text(
                        text = stringResource(
                            id = when (iotexRegisterStatus) {
                                1 -> R.string.iotex_register_ing
                                2 -> R.string.iotex_register
                                3 -> R.string.iotex_register_fail
                                else -> R.string.iotex_unrgeister
                            }
                        ),
                        color = if (iotexRegisterStatus == 2) {
                            colorResource(id = R.color.gps_inside)
                        } else {
                            Color.White
                        }.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 16.sp
                    )
                    // The check mark and its 5.dp gap appear only for status 2, next to that
                    // label.
                    if (iotexRegisterStatus == 2) {
                        Spacer(modifier = Modifier.width(5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.ic_check_mark),
                            contentDescription = null
                        )
                    }

                }

                // While loading, the spinner takes the switch's place, so there is nothing to tap
                // until loading ends.
                if (loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        trackColor = Color.White,
                        strokeWidth = 1.5.dp
                    )
                } else {
                    // The switch gets the derived checked value rather than the raw flag, and its
                    // trailing lambda only forwards to onClickSwitch.
                    PriteNoSwitch(
                        modifier = Modifier
                            .width(40.dp)
                            .height(24.dp),
                        checked = checked
                    ) {
                        onClickSwitch.invoke()
                    }
                }

            }

            // Description chosen by the same status codes. Only status 2 also looks at
            // ioTexSwitchStatus, using the raw flag rather than checked, to pick the on or off
            // text.
            Text(
                text = stringResource(
                    id = when (iotexRegisterStatus) {
                        1 -> R.string.iotex_register_ing_desc
                        2 -> if (ioTexSwitchStatus) R.string.iotex_register_on_desc else R.string.iotex_register_off_desc
                        3 -> R.string.iotex_register_fail_desc
                        else -> R.string.iotex_unrgeister_desc
                    }
                ),
                modifier = Modifier.padding(start = 24.dp, top = 24.dp),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 20.sp
            )

            // Because checked already requires status 2, this panel appears exactly when checked
            // is true; otherwise the card ends after the description.
            if (iotexRegisterStatus == 2 && checked) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 24.dp)
                        .border(
                            BorderStroke(1.dp, colorResource(id = R.color.color_99c3f1).copy(alpha = 0.2f)),
                            shape = RoundedCornerShape(16.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Balance panel content: a title, the split balance, an optional id line, the
                    // address row, then the spacer and progress item after the box.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                    ) {
                        Text(
                            text = stringResource(id = R.string.iotex_total_balance),
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            lineHeight = 20.sp
                        )

                        // Bottom alignment plus 4.dp bottom padding on the smaller texts lines
                        // them up near the foot of the 36.sp digits. For a balance of 12.5 this
                        // shows "12", then the point string, then "5".
                        Row(
                            modifier = Modifier.padding(top = 2.dp),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = ioTexBalanceInt,
                                color = Color.White,
                                fontSize = 36.sp,
                                fontWeight = FontWeight.W700
                            )
                            Text(
                                text = stringResource(id = R.string.point),
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.W700
                            )

                            Text(
                                text = ioTexBalanceDecimal,
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.W700
                            )
                        }

                        // -1 is the default, so the id line is left out unless the caller passes a
                        // real id.
                        if (iotexID != -1) {
                            Text(
                                text = "${stringResource(id = R.string.ioten_ioID)}: $iotexID",
                                modifier = Modifier.padding(vertical = 4.dp),
                                color = Color.White.copy(alpha = 0.6f),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W400
                                )
                            )
                        }
                        // Title, address and copy icon sit in one line. The address is bounded by
                        // the title's end and the icon's start, and the address and icon are both
                        // vertically centred on the title.
                        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                            val (iotexWalletAddressTitle, iotexWalletAddressTv, iotexWalletAddressCopy) = createRefs()
                            Text(
                                text = stringResource(id = R.string.wallet_address),
                                modifier = Modifier.constrainAs(iotexWalletAddressTitle) {
                                    start.linkTo(parent.start)
                                    top.linkTo(parent.top)
                                },
                                color = Color.White.copy(alpha = 0.6f),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W400
                                )
                            )
                            // The address is shortened by ellipsis and kept to one line, so a long
                            // value stays between the title and the icon.
                            Text(
                                text = iotexWalletAddress.ellipsis(),
                                modifier = Modifier
                                    .padding(horizontal = 4.dp)
                                    .constrainAs(iotexWalletAddressTv) {
                                        start.linkTo(iotexWalletAddressTitle.end)
                                        end.linkTo(iotexWalletAddressCopy.start)
                                        linkTo(
                                            top = iotexWalletAddressTitle.top,
                                            bottom = iotexWalletAddressTitle.bottom
                                        )
                                    },
                                color = colorResource(id = R.color.color_99c3f1),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W400
                                ),
                                maxLines = 1
                            )
                            // The copy icon is pinned right after the address text, so it moves
                            // with the shortened address width.
                            Image(contentDescription = null,
                                painter = painterResource(id = R.drawable.ic_copy),
                                modifier = Modifier
                                    .size(16.dp)
                                    .constrainAs(iotexWalletAddressCopy) {
                                        start.linkTo(iotexWalletAddressTv.end)
                                        linkTo(
                                            top = iotexWalletAddressTitle.top,
                                            bottom = iotexWalletAddressTitle.bottom
                                        )
                                    }
                                    .clickable {
                                        // The full iotexWalletAddress is copied, not the shortened
                                        // text on screen, under the fixed clip label "text label".
                                        clipboardManager.setPrimaryClip(
                                            ClipData.newPlainText(
                                                "text label",
                                                iotexWalletAddress
                                            )
                                        )
                                    })
                        }
                    }
                }

                // Gap between the balance box and the progress item; it sits inside the status-2
                // branch, so it appears only with the panel.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp))

                // Example with proverNum 10: a count of 12 shows 10, 7 shows 7, and -1 shows 0.
                // The cap is checked before -1. The goal passed as maxTaskNum stays fixed at 5
                // whatever proverNum is.
                QuestItem(
                    modifier = Modifier.padding(start = 24.dp),
                    taskItemInfo = TaskItemInfo(
                        fixName = "Proved",
                        // progress is capped at the configured prover count; -1 counts as none
                        taskNum = if (iotexTaskNum.toInt() >= iotexConfigInfo.proverNum) {
                            iotexConfigInfo.proverNum
                        } else if (iotexTaskNum.toInt() == -1) {
                            0
                        } else {
                            iotexTaskNum.toInt()
                        },
                        maxTaskNum = 5,
                    ),
                    fixQuest = false,
                    tokenUnit = stringResource(id = R.string.ioten_token_unit),
                    onClick = {
                    }
                )
            }
        }
    }
}

/**
 * Shortens strings longer than 10 characters to the first 6 characters, "...", and the last 4. For
 * example, "abcdefghijkl" (12 characters) becomes "abcdef...ijkl", always 13 characters whatever
 * the input length.
 */
private fun String.ellipsis(): String {
    // At 10 characters or fewer, including an empty address, the string is returned unchanged, so
    // the two substrings never overlap or go out of range.
    return if (length > 10) {
        val head = substring(0, 6)
        // The end index is exclusive, so this keeps the last four characters, from length - 4 up
        // to the end.
        val tail = substring(length - 4, length)
        "$head...$tail"
    } else {
        this
    }
}
