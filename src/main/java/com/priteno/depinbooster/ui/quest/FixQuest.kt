/*
 * Renders a bordered quest card with a header, a list of task rows and a toggle arrow that expands
 * or collapses the list. FixQuest holds the only state, showAll. From it, FixQuest derives both
 * how many rows to show and the explicit height of the LazyColumn, so the card is sized by
 * arithmetic rather than by measuring its content. FixTitle receives the progress fraction and the
 * completed count that FixQuest computes. Each row's click id is forwarded unchanged to
 * onItemClick.
 */
package com.priteno.depinbooster.ui.quest

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.task.TaskItemInfo

@Composable
fun FixQuest(
    completeList: List<TaskItemInfo> = arrayListOf(),
    taskInfoList: List<TaskItemInfo> = arrayListOf(),
    onItemClick: (id: String) -> Unit
) {
    // The flag is remembered, so it survives recomposition but starts collapsed again whenever
    // this composable re-enters the composition.
    var showAll by remember {
        mutableStateOf(false)
    }

    // Rows shown are the whole list when expanded or when it has at most four entries, otherwise
    // four; for example, 7 tasks give 4 rows collapsed and 7 expanded.
    val listNum = if (taskInfoList.isEmpty()) {
        0
    } else if (showAll || taskInfoList.size <= 4) {
        taskInfoList.size
    } else {
        4
    }

    // The card height is a fixed budget: headerH covers the header, toggle and padding, and each
    // row adds 52 dp, so 4 collapsed rows give 238 + 4 × 52 = 446 dp. If row, header or spacing
    // sizes change, these numbers must change too, or content is clipped or blank space appears.
    val headerH = if (showAll) 245 else 238
    val viewH = headerH + (listNum * 52)

    Box(
        modifier = Modifier
            .border(BorderStroke(1.dp, colorResource(id = R.color.color_99c3f1).copy(0.2f)), RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopCenter
    ){
        LazyColumn(
            modifier = Modifier
                .height(viewH.dp)
                .fillMaxWidth()
                .padding(vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                FixTitle(
                    if (completeList.isNotEmpty()) {
                        // The fraction is completed over total tasks, for example 3 of 6 gives
                        // 0.5; with no completed tasks it is 0 without dividing.
                        completeList.size.toFloat()/taskInfoList.size
                    } else 0f,
                    completeList.size
                )
            }

            // Keys are the positions 0 until listNum, so rows are identified by index rather than
            // by task. Because listNum never exceeds taskInfoList.size, the index used on the next
            // line stays in range.
            items(listNum, key = {it}) {
                val info = taskInfoList[it]
                QuestItem(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    taskItemInfo = info,
                    tokenUnit = stringResource(id = R.string.geod),
                    onClick = { id -> onItemClick(id) }
                )
            }

            item {
                Column(
                    modifier = Modifier
                        .size(32.dp)
                        .clickable {
                            // Flipping the flag recomposes FixQuest, which recomputes listNum and
                            // viewH together, so the list grows and the card resizes in the same
                            // pass.
                            showAll = !showAll
                        },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // The arrow points up while expanded and down while collapsed, showing what
                    // the next tap will do.
                    Icon(
                        if (showAll) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                        null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Lays out a header with a fixed height of 142 dp. A top row holds the logo, and the progress ring
 * with the completed count sits pushed to the right edge. Below it are the title and description
 * texts.
 */
@Composable
private fun FixTitle(completeSchedule: Float = 0f, completeNum: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(142.dp)
            .padding(end = 24.dp, bottom = 6.dp)
    ) {
        Row(
            Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_geodnet),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 112.dp, height = 32.dp)
            )

            Spacer(modifier = Modifier.weight(1f))

            Box(
                contentAlignment = Alignment.Center
            ) {
                // The ring draws completeSchedule as its progress, and the count is drawn centred
                // on top of the ring inside the same Box.
                CircularProgressIndicator(
                    progress = completeSchedule,
                    modifier = Modifier.size(40.dp),
                    color = colorResource(id = R.color.geod_red),
                    strokeWidth = 4.dp,
                    backgroundColor = Color.Black.copy(alpha = 0.3f)
                )

                Text(
                    text = completeNum.toString(),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700
                )
            }
        }

        // weight(1f) gives this text column whatever height remains after the top row and the
        // bottom spacer within the fixed 142 dp.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 24.dp, top = 24.dp)
        ) {
            Text(
                text = stringResource(id = R.string.fix_title),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W700
            )

            Text(
                text = stringResource(id = R.string.fix_desc),
                modifier = Modifier
                    .padding(top = 4.dp),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 20.sp
            )
        }

        // 底部间隔
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(8.dp))
    }
}
