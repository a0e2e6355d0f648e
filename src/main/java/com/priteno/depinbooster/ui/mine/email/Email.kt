/*
 * Builds the email binding screen in Compose: EmailSetting reads the view model's state flows and
 * passes their values, plus the model's methods, to BindEmail, which lays out the form through
 * Email and CountdownTimer. The verificationEmail flag picks one of two modes. In verify mode the
 * address field is read-only and shows verifyEmail, and Done calls onClickVerifyEmail. In bind
 * mode the address is editable and Done calls onClickBindEmail. The resend countdown is split: the
 * model holds runningTime, while CountdownTimer counts the seconds itself and reports start and
 * finish through countdownStatus.
 */
package com.priteno.depinbooster.ui.mine.email

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.gyf.immersionbar.ktx.navigationBarHeight
import com.priteno.depinbooster.R
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.InputTextField
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import kotlinx.coroutines.delay
import org.koin.androidx.compose.koinViewModel

/**
 * Stateless form: every value comes in as a parameter and every user action leaves through a
 * callback, so the caller owns all state. The verificationEmail flag decides which address is
 * shown, whether it can be edited, and which submit callback runs.
 */
@Composable
private fun BindEmail(
    email: String = "",
    emailCode: String = "",
    verifyEmail: String = "",
    verificationEmail: Boolean = false,
    runningTime: Boolean = false,
    countdownStatus: (Boolean) -> Unit,
    onClickBack: () -> Unit,
    onClickSendCode: () -> Unit,
    onClickVerifyEmail: () -> Unit,
    onClickBindEmail: () -> Unit,
    onValueChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
) {
    // canSubmit depends on the mode. In verify mode only the code must be non-empty, since the
    // address is fixed. In bind mode the address and the code must both be non-empty, so an empty
    // address with code "1234" keeps Done disabled. The bottom spacer uses the system navigation
    // bar height, passed through AppUtils.px2dip and then treated as dp.
    val context = LocalContext.current
    // 导航栏高度
    val navigationBarHeight = AppUtils.px2dip(context, context.navigationBarHeight.toFloat())
    // 是否可以提交表单
    val canSubmit = if (verificationEmail) emailCode.isNotEmpty() else (emailCode.isNotEmpty() && email.isNotEmpty())
    BaseBox {
        // 背景
        Image(
            painter = painterResource(R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp)
        ) {
            // The weighted spacer below takes all leftover height in this Column, which pins the
            // Done button and the navigation-bar spacer to the bottom.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(horizontal = 24.dp)
            ) {
                // 导航栏
                NavigationBar(
                    modifier = Modifier,
                    navigationButton = NavigationBarButton.leftArrow {
                        onClickBack()
                    },
                    title = stringResource(R.string.email_bind)
                )
                Spacer(Modifier
                    .height(11.dp)
                    .fillMaxWidth())
                // 验证邮箱提示语
                if (verificationEmail) {
                    // This hint appears only in verify mode, above the read-only current address.
                    Text(
                        text = stringResource(R.string.email_verifying_desc),
                        modifier = Modifier.padding(top = 20.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        color = Color.White.copy(alpha = 0.6f),
                        lineHeight = 20.sp
                    )
                }
                // 输入邮箱以及邮箱验证码
                Email(
                    email = if (verificationEmail) verifyEmail else email,
                    emailCode = emailCode,
                    strResId = if (verificationEmail) R.string.email_current_address else R.string.email_address,
                    readOnly = verificationEmail,
                    modifier = Modifier.padding(top = 20.dp),
                    runningTime = runningTime,
                    countdownStatus = countdownStatus,
                    onClickSendCode = onClickSendCode,
                    onValueChange = onValueChange,
                    onCodeChange = onCodeChange
                )
                // 留出空余高度
                Spacer(Modifier.weight(1f))
                // 提交按钮
                PriteNoButton(
                    value = stringResource(R.string.done),
                    onClick = {
                        (if (verificationEmail) onClickVerifyEmail else onClickBindEmail)()
                    },
                    enabled = canSubmit,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold)
                )
                // 留出底部高度
                Spacer(Modifier
                    .height(navigationBarHeight.dp)
                    .fillMaxWidth())
            }
        }
    }

}

/**
 * Resend-code button that also shows the countdown. remainingTime is local and survives
 * recomposition, starting at 60. The LaunchedEffect is keyed on runningTime, so it restarts
 * whenever the model flips that flag. While runningTime is true it lowers the count once per
 * second until it reaches 0. When runningTime is false the loop exits at once.
 */
@Composable
 private fun CountdownTimer(
    modifier: Modifier = Modifier,
    runningTime: Boolean = false,
    countdownStatus: (Boolean) -> Unit,
    onClickSendCode: () -> Unit,
) {
    // 剩余时长
    var remainingTime by remember { mutableIntStateOf(60) }
    //  使用 LaunchedEffect 来启动一个协程定时器
    LaunchedEffect(key1 = runningTime) {
        // 当 runningTime 为 true 且 remainingTime 大于 0 时进行倒计时
        while (runningTime && remainingTime > 0) {
            // 等待 1 秒
            delay(1000L)
            // 减少 1 秒
            remainingTime--
        }
    }

    // Shows seconds only while a countdown is live and above zero, for example "42 s". Otherwise
    // it shows the send label and calls countdownStatus(false) from composition. This is how the
    // model learns a countdown reached 0. The call runs again on every recomposition that takes
    // this branch, including ones where runningTime is already false.
    val text: String
    if (remainingTime > 0 && runningTime) {
        text = "$remainingTime s"
    } else {
        countdownStatus(false)
        text = stringResource(R.string.email_verifying_code_send)
    }
    Box(
        modifier = modifier
            .width(100.dp)
            .clickable(enabled = true) {
                // Taps are ignored while running. Resetting to 60 is needed because a finished
                // countdown leaves remainingTime at 0. With 0 the loop would not run, and the
                // label would stay on the send text even after runningTime returns as true.
                if (!runningTime) {
                    onClickSendCode()
                    countdownStatus(true)
                    remainingTime = 60
                }
            }
    ) {
        // The label is dimmed while a countdown runs and uses the accent color when sending is
        // available.
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(vertical = 17.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            color = if (runningTime) Color.White.copy(alpha = 0.6f) else colorResource(R.color.color_99c3f1)
        )
    }
}

/**
 * Address field above a code field. The CountdownTimer sits inside the code field's Box, aligned
 * to the end, so it overlays the right side of the input.
 */
@Composable
private fun Email(
    modifier: Modifier = Modifier,
    email: String = "",
    emailCode: String = "",
    strResId: Int,
    readOnly: Boolean,
    runningTime: Boolean,
    countdownStatus: (Boolean) -> Unit,
    onClickSendCode: () -> Unit,
    onValueChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // 邮箱输入框
        InputTextField(
            value = email,
            labelValue = stringResource(strResId),
            readOnly = readOnly,
            onValueChange = onValueChange
        )
        Spacer(Modifier
            .height(16.dp)
            .fillMaxWidth())

        // 邮箱验证码输入框
        Box(modifier = Modifier) {
            // Uses the numeric keyboard for the code. The address field above accepts edits only
            // when readOnly is false, which BindEmail sets in verify mode.
            InputTextField(
                value = emailCode,
                labelValue = stringResource(R.string.email_verifying_code),
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                onValueChange = onCodeChange
            )
            // 验证码倒计时
            CountdownTimer(
                Modifier.align(Alignment.CenterEnd),
                runningTime,
                countdownStatus,
                onClickSendCode,
            )
        }
    }
}

/**
 * Entry point of the screen. It collects each model flow with collectAsState, so any new value
 * recomposes the form. Method references pass user actions and countdown changes straight to the
 * model.
 */
@Composable
fun EmailSetting(controller: NavHostController = rememberNavController(), model: EmailViewModel = koinViewModel()) {
    val email = model.email.collectAsState()
    val emailCode = model.emailCode.collectAsState()
    val verifyEmail = model.verifyEmail.collectAsState()
    val verificationEmail = model.verificationEmail.collectAsState()
    val bindTips = model.bindTips.collectAsState()
    val runningTime = model.runningTime.collectAsState()
    // Back pops the navigation stack. Every other action goes to the model.
    BindEmail(
        email = email.value,
        emailCode = emailCode.value,
        verifyEmail = verifyEmail.value,
        verificationEmail = verificationEmail.value,
        runningTime = runningTime.value,
        countdownStatus = model::countdownSwitch,
        onClickBack = {
            controller.popBackStack()
        },
        onClickSendCode = model::onClickSendCode,
        onClickVerifyEmail = model::onClickVerifyEmail,
        onClickBindEmail = model::onClickBindEmail,
        onValueChange = model::inputEmail,
        onCodeChange = model::inputEmailCode
    )

    // The dialog is composed next to the form and is shown only while the model's bindTips is
    // true. Either of its buttons hands control back to the model.
    if (bindTips.value) {
        EmailTipsDialog(
            onClickVerification = model::onClickVerification,
            onClickClose = model::onClickDismiss
        )
    }
}

/**
 * 当前邮箱未被验证完毕
 */
@Composable
private fun EmailTipsDialog(
    title: String = stringResource(R.string.email_dialog_confirm),
    showContent: String = stringResource(R.string.email_dialog_desc),
    buttonText: String = stringResource(R.string.email_dialog_proceed),
    button2Text: String = stringResource(R.string.cancel),
    onClickVerification: () -> Unit,
    onClickClose: () -> Unit,
) {
    // onDismissRequest is empty and outside taps are disabled, so back presses and outside taps
    // leave the dialog open. Only the close icon and the cancel button reach onClickClose, and
    // only the proceed button reaches onClickVerification.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        // Fixed 350dp height. The weighted content text fills whatever space the title and the two
        // buttons leave, so longer text is squeezed rather than growing the dialog.
        Box(modifier = Modifier.height(350.dp)) {
            // 背景图
            Image(
                painter = painterResource(R.drawable.small_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.clip(RoundedCornerShape(16.dp))
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 标题
                NavigationBar(
                    title = title,
                    modifier = Modifier.height(22.dp),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(Icons.Default.Close, "defaultButton", "default", true, onClickClose)
                    )
                )
                // 弹框内容
                Text(
                    text = showContent,
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 32.dp, bottom = 24.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
                // 继续验证按钮
                PriteNoButton(
                    value = buttonText,
                    onClick = onClickVerification,
                    modifier = Modifier.fillMaxWidth(),
                    backgroundColor = colorResource(R.color.geod_red),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                )

                Spacer(Modifier.height(16.dp))

                // 取消按钮
                PriteNoButton(
                    value = button2Text,
                    onClick = onClickClose,
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            border = BorderStroke(
                                width = 1.dp,
                                color = Color.White.copy(alpha = 0.6f)
                            ),
                            shape = RoundedCornerShape(8.dp)
                        ),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    backgroundColor = Color.Transparent
                )
            }
        }
    }
}
