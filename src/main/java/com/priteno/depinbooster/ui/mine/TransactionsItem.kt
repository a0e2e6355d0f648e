/*
 * Two overloaded Compose rows each draw one list entry: an `IncomesItem` shown with a leading "+"
 * and a `TransactionsRecordsMode` shown with a leading "-". Both use the same layout: a leading
 * icon, a weighted column with a title over a faded, formatted date, then the amount and a small
 * trailing icon. Tapping anywhere on the row passes the same item back through `itemClick`. The
 * caller picks the overload by the type of item it passes, and neither row keeps state of its own.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode
import com.priteno.depinbooster.tools.formatTimestamp
import com.priteno.utils.ellipsis

/**
 * 显示收益的样式
 * */
@Composable
fun TransactionsItem(incomesItem: IncomesItem, itemClick: (IncomesItem) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The callback gets the exact item the row was built from, so the caller needs no
                // index or lookup to know which entry was tapped.
                itemClick(incomesItem)
            }
    ) {
        Image(
            painterResource(R.drawable.ic_payment_method),
            contentDescription = null
        )
        // The weight of 1f gives this column all the width left after the icon, amount and
        // trailing image. That pushes the amount to the right edge; without it, the amount would
        // sit right after the text.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp)
        ) {
            Text(text = incomesItem.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.W500)
            // Details and date share one `Text`, separated by two spaces, so they stay on one
            // faded line below the name.
            Text(
                text = "${incomesItem.details}  ${incomesItem.date.formatTimestamp()}",
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        // The "+" comes from this overload, not from the value, so every income shows as a credit.
        Text(
            text = "+${incomesItem.quantity}",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        // The trailing icon is fixed at 18dp with a 4dp gap, so it lines up the same way in both
        // overloads.
        Image(
            painterResource(R.drawable.ic_money_logo),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp)
                .size(18.dp)
        )
    }
}

/**
 * 显示交易记录
 * */
@Composable
fun TransactionsItem(transactionsItem: TransactionsRecordsMode, itemClick: (TransactionsRecordsMode) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                itemClick(transactionsItem)
            }
    ) {
        Image(
            painterResource(R.drawable.ic_payment_method),
            contentDescription = null
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, end = 10.dp)
        ) {
            // The hash is shortened by `ellipsis()` first. If the result is still too wide,
            // `maxLines` and `TextOverflow.Ellipsis` clip it again on screen.
            Text(
                text = transactionsItem.transactionHash.ellipsis(),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = transactionsItem.date.formatTimestamp(),
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        // The "-" comes from this overload, so every transaction record shows as a debit whatever
        // its quantity.
        Text(
            text = "-${transactionsItem.quantity}",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        Image(
            painterResource(R.drawable.ic_money_logo),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp)
                .size(18.dp)
        )
    }
}
