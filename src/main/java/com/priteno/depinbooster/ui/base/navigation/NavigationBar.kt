/*
 * Draws a full-width top bar inside a ConstraintLayout with up to three parts: an optional leading
 * icon button pinned to the start, a row of action icon buttons chained from the end toward the
 * start, and an optional title. The start and end helpers return the references of their innermost
 * buttons. The title uses those references as horizontal anchors when it is not centered on the
 * whole bar. Every button is tinted white and runs its own onClick when tapped.
 */
package com.priteno.depinbooster.ui.base.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

@Composable
fun NavigationBar(
    modifier: Modifier = Modifier,
    navigationButton: NavigationBarButton? = null,
    title: String? = null,
    isDialog: Boolean = false,
    actionButtons: List<NavigationBarButton> = emptyList()
) {
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        val startButtonRef = startSection(navigationButton)
        val lastEndButtonRef = endSection(actionButtons)
        title?.let {
            if (title.isNotEmpty()) {
                // The title is centered across the full bar only when there are zero to two action
                // buttons. With three or more, it sits between the leading button (or the parent's
                // start) and the action button nearest the start.
                TitleText(startButtonRef, lastEndButtonRef, title, isDialog, actionButtons.size <= 2)
            }
        }
    }
}

@Composable
private fun NavigationButton(modifier: Modifier, button: NavigationBarButton) {
    // The caller's constraint modifier comes first, and the test tag and click handler are
    // appended to it.
    when (button) {
        is NavigationBarButton.Icon -> Icon(
            imageVector = button.icon,
            contentDescription = button.description,
            modifier = modifier
                .testTag(button.testTag)
                .clickable { button.onClick() },
            tint = Color.White
        )
    }
}

@Composable
private fun ConstraintLayoutScope.startSection(button: NavigationBarButton?): ConstrainedLayoutReference? {
    var startButtonRef: ConstrainedLayoutReference? = null
    button?.let {
        startButtonRef = createRef()
        NavigationButton(
            modifier = Modifier.constrainAs(startButtonRef!!) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
            },
            button = button
        )
    }
    // This is null when no navigation button is given, so the title falls back to parent.start.
    return startButtonRef
}

@Composable
private fun ConstraintLayoutScope.endSection(
    list: List<NavigationBarButton>
): ConstrainedLayoutReference? {
    var endButtonRef: ConstrainedLayoutReference? = null
    if (list.isNotEmpty()) {
        val innerEndButtonRef = arrayListOf<ConstrainedLayoutReference>()
        list.forEachIndexed { index, button ->
            val buttonRef = createRef()
            // After the loop this holds the last button's ref. For [A, B, C], A is at the parent's
            // end, B is left of A, and C is left of B, so C is returned.
            endButtonRef = buttonRef
            NavigationButton(
                modifier = Modifier.constrainAs(buttonRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // Buttons are chained from the parent's end towards the start.
                    if (innerEndButtonRef.isEmpty()) {
                        end.linkTo(parent.end)
                    } else {
                        end.linkTo(innerEndButtonRef[index - 1].start)
                    }
                    innerEndButtonRef.add(buttonRef)
                },
                button = button
            )
        }
    }
    return endButtonRef
}

@Composable
private fun ConstraintLayoutScope.TitleText(
    startButtonRef: ConstrainedLayoutReference?,
    lastEndButtonRef: ConstrainedLayoutReference?,
    text: String,
    isDialog: Boolean = false,
    isTitleViewInCenterOfView: Boolean
) {
    val titleRef = createRef()
    Text(
        text = text,
        modifier = Modifier.constrainAs(titleRef) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)

            // Both ends are linked, so the Text is centered between the two anchors.
            val anchors = when {
                isTitleViewInCenterOfView -> parent.start to parent.end
                else -> (startButtonRef?.end ?: parent.start) to (lastEndButtonRef?.start ?: parent.end)
            }
            start.linkTo(anchors.first)
            end.linkTo(anchors.second)
        },
        color = Color.White,
        fontSize = if (isDialog) 16.sp else 20.sp,
        fontWeight = FontWeight.W700,
        textAlign = TextAlign.Center
    )
}
