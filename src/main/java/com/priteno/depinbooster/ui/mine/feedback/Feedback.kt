/*
 * Shows a feedback screen with a back-arrow bar, a text field and a submit button held at the
 * bottom. The field's text comes from the view model's content flow, and each edit goes back
 * through model.changeContent. The field and the button's enabled state therefore read the same
 * value and recompose together. Submitting clears focus and then calls model.submit, which empties
 * that flow.
 */
package com.priteno.depinbooster.ui.mine.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.InputOutlinedTextField
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import org.koin.androidx.compose.koinViewModel

@Composable
fun Feedback(model: FeedbackViewModel = koinViewModel(), controller: NavHostController = rememberNavController()){
    val focusController = LocalFocusManager.current
    // collectAsState starts from the flow's current value and triggers recomposition on each new
    // value, so content.value is always the latest text.
    val content = model.feedbackContent.collectAsState()
    BaseBox(
        bg = R.mipmap.ic_main_background
    ) {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp)
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
            ) {
            NavigationBar(
                modifier = Modifier,
                navigationButton = NavigationBarButton.leftArrow{
                    controller.popBackStack()
                },
                title = "Feedback"
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(32.dp))
            // The screen keeps no local text state: the field shows content.value, and the
            // callback writes each edit to the view model.
            InputOutlinedTextField(
                Modifier,
                content.value,
                "Please input your comments and feedback"
            ) { cont ->
                model.changeContent(cont)
            }
            // The weighted spacer takes all leftover height in the Column, which pushes the button
            // down to just above the 38dp bottom gap.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f))
            PriteNoButton(
                modifier = Modifier.fillMaxWidth(),
                value = stringResource(R.string.submit) ,
                enabled = (content.value.isNotEmpty()),
                backgroundColor = colorResource(R.color.geod_red),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700
                )
            ) {
                // Focus is cleared before submit so that the text field is no longer focused when
                // its content is reset.
                focusController.clearFocus()
                model.submit()
            }
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(38.dp))
        }
    }
}
