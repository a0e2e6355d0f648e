/*
 * Renders one quest row: a progress badge on the left and a bordered, clickable panel with the
 * quest name and the earned versus total reward. Progress is the ratio of taskNum to maxTaskNum.
 * It is computed once and used both for the circular indicator and for the earned amount. A task
 * counts as complete only when taskNum exactly equals maxTaskNum. That swaps the ring for a
 * completion image and, for non-fixed quests, unlocks the full reward. Taps pass the task's
 * hexagonId to the caller's onClick.
 */
package com.priteno.depinbooster.ui.quest

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.task.TaskItemInfo

@Composable
fun QuestItem(
    modifier: Modifier = Modifier,
    taskItemInfo: TaskItemInfo,
    fixQuest: Boolean = true,
    tokenUnit: String,
    onClick: (String) -> Unit
) {
    // Exact equality, so a taskNum above maxTaskNum is not treated as complete.
    val complete = taskItemInfo.taskNum == taskItemInfo.maxTaskNum
    // Both sides are converted to Float before dividing, so 3 of 4 gives 0.75 rather than integer
    // 0, and a zero maxTaskNum yields NaN or Infinity instead of throwing.
    val process = taskItemInfo.taskNum.toFloat() / taskItemInfo.maxTaskNum.toFloat()
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (complete) {
                Image(
                    painter = painterResource(id = R.drawable.ic_complete_quest),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp)
                )
            } else {
                // Stacks the task count, centred, on top of the 36dp progress ring, the same size
                // as the completion image, so the row height stays constant.
                Box(contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        progress = process,
                        modifier = Modifier.size(36.dp),
                        color = colorResource(id = R.color.geod_red),
                        strokeWidth = 4.dp,
                        backgroundColor = Color.Black.copy(alpha = 0.3F)
                    )
                    Text(
                        text = "${taskItemInfo.taskNum}",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W700
                    )
                }
            }
        }
        // weight(1F) gives this panel all row width left after the 36dp badge.
        ConstraintLayout(
            modifier = Modifier
                .weight(1F)
                .height(36.dp)
                .padding(start = 8.dp)
                .clickable {
                    // Taps on tasks without a hexagonId are swallowed, so onClick only ever
                    // receives a non-empty id.
                    if (taskItemInfo.hexagonId.isNotEmpty()) {
                        onClick.invoke(taskItemInfo.hexagonId)
                    }
                }
                .border(
                    BorderStroke(
                        1.dp,
                        colorResource(id = R.color.color_99c3f1).copy(alpha = 0.2f),
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
        ) {
            // Three anchors: the name on the left, then the earned amount and the total reward
            // chained from the right edge.
            val (title, geod, unit) = createRefs()
            Text(
                text = taskItemInfo.fixName,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .constrainAs(title) {
                        // Centres the text vertically within the fixed 36dp panel height.
                        linkTo(top = parent.top, bottom = parent.bottom)
                        start.linkTo(parent.start)
                    },
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
            // Fixed quests earn in proportion to progress; others only pay out when complete
            val geodStr = if (fixQuest)
                "${(process * taskItemInfo.geodNum).toInt()}"
            else if (complete)
                "${taskItemInfo.geodNum}"
            else
                "0"

            // With taskNum 3, maxTaskNum 4 and geodNum 100, a fixed quest shows "75", while a
            // non-fixed quest shows "0" until complete.
            Text(
                text = geodStr,
                modifier = Modifier.constrainAs(geod) {
                    linkTo(top = parent.top, bottom = parent.bottom)
                    // Anchored to the unit text rather than the parent, so the earned number sits
                    // directly before " /total" and both stay right-aligned.
                    end.linkTo(unit.start)
                },
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )

            // The leading space and slash join with the earned amount, giving text such as "75
            // /100" followed by the token unit.
            Text(
                text = " /${taskItemInfo.geodNum} $tokenUnit",
                modifier = Modifier
                    .padding(end = 16.dp)
                    .constrainAs(unit) {
                        linkTo(top = parent.top, bottom = parent.bottom)
                        end.linkTo(parent.end)
                    },
                color = Color.White.copy(alpha = 0.6F),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
        }
    }
}
