/*
 * Shows a full-screen form for a connection's host, port, mount point, user and password, with
 * NtripViewModel holding every value. Each field reads one of the view model's flows through
 * collectAsState and sends each edit back through the matching setter, so text only changes once
 * the view model emits it. The view model's satisfyCondition flow enables Save, and Save calls
 * saveNtripConfig. When settingSuccessful becomes true, a dialog appears whose button pops the
 * back stack. Whether the password is visible is the only form state kept locally.
 */
package com.priteno.depinbooster.ui.ntrip

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.gyf.immersionbar.ktx.navigationBarHeight
import com.priteno.depinbooster.R
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.ui.base.InputTextField
import com.priteno.depinbooster.ui.base.PriteNoButton
import com.priteno.depinbooster.ui.base.SingleButtonDialog
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Both parameters have defaults: Koin supplies the view model and a new controller is remembered,
 * so callers must pass their own NavHostController for the close icon and the dialog button to pop
 * the app's real back stack.
 */
@SuppressLint("StateFlowValueCalledInComposition")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NtripSetting(
    ntripViewModel: NtripViewModel = koinViewModel(),
    mainNavController: NavHostController = rememberNavController()
) {
    val context = LocalContext.current
    // The navigation bar height in pixels goes through AppUtils.px2dip and is used at the bottom
    // spacer as a dp value, keeping Save above the system bar.
    val navigationBarHeight = AppUtils.px2dip(context, context.navigationBarHeight.toFloat())

    // Each collectAsState subscribes to a view model flow and recomposes this screen whenever that
    // flow emits, and every field reads its State's value.
    val ip = ntripViewModel.ip.collectAsState()
    val port = ntripViewModel.port.collectAsState()
    val mountPoint = ntripViewModel.mountPoint.collectAsState()
    val user = ntripViewModel.user.collectAsState()
    val password = ntripViewModel.password.collectAsState()
    val satisfyCondition = ntripViewModel.satisfyCondition.collectAsState()
    val settingSuccessful = ntripViewModel.settingSuccessful.collectAsState()

    // This flag is remembered in composition rather than in the view model, so the password is
    // hidden again each time the screen is recreated.
    var passwordVisible by remember { mutableStateOf(false) }
    // The transformation is picked again on every recomposition and only masks what is drawn, and
    // the stored password text is unchanged.
    val visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()



    val refreshing = remember {
        mutableStateOf(false)
    }
    val coroutineScope = rememberCoroutineScope()

    // The same state object must drive both the pullRefresh modifier on the outer Box and the
    // PullRefreshIndicator so that the gesture and the indicator stay in step.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = {
            coroutineScope.launch {
                refreshing.value = true
                refreshing.value = false
            }
        })
    // Children stack in declaration order: background, then form and dialog, then the refresh
    // indicator last, so the indicator draws on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The 59dp top padding pushes the form and the dialog below the top edge, while the
        // background still fills the whole screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Constraining the title to both parent edges centres it across the full width,
                // independent of the close icon pinned to the end.
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    val (title, close) = createRefs()

                    Text(
                        text = stringResource(R.string.ntrip_settings),
                        modifier = Modifier.constrainAs(title) {
                            linkTo(parent.top, parent.bottom)
                            linkTo(parent.start, parent.end)
                        },
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700
                    )
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .constrainAs(
                                close
                            ) {
                                end.linkTo(parent.end)
                                linkTo(parent.top, parent.bottom)
                            }
                            .clickable {
                                mainNavController.popBackStack()
                            },
                        tint = Color.White
                    )
                }
                // The trailing lambda gets the new text, which goes straight to the view model,
                // and the field displays ip.value.
                InputTextField(
                    modifier = Modifier.padding(top = 30.dp),
                    ip.value,
                    stringResource(R.string.ip)
                ) {
                    ntripViewModel.setIp(it)
                }
                InputTextField(
                    modifier = Modifier.padding(top = 16.dp),
                    port.value,
                    stringResource(R.string.port)
                ) {
                    ntripViewModel.setPort(it)
                }
                InputTextField(
                    modifier = Modifier.padding(top = 16.dp),
                    mountPoint.value,
                    stringResource(R.string.mount_point)
                ) {
                    ntripViewModel.setMountPoint(it)
                }
                InputTextField(
                    modifier = Modifier.padding(top = 16.dp),
                    user.value,
                    stringResource(R.string.user)
                ) {
                    ntripViewModel.setUser(it)
                }
                // CenterEnd overlays the eye icon on the right end of the password field, and the
                // field is drawn first so the icon sits above it.
                Box(
                    modifier = Modifier.padding(top = 16.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    InputTextField(
                        value = password.value,
                        labelValue = stringResource(R.string.password),
                        visualTransformation = visualTransformation
                    ) {
                        ntripViewModel.setPassword(it)
                    }
                    // Because padding comes before clickable, the tappable and drawn area is the
                    // inner 24dp square: 56dp minus 16dp on each side, so 56 − 32 = 24.
                    Image(
                        painter = painterResource(if(passwordVisible) R.drawable.ic_visibility else R.drawable.ic_visibility_off),
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                            .padding(16.dp)
                            .clickable {
                                passwordVisible = !passwordVisible
                            }
                    )
                }
                // A weighted spacer takes the Column's leftover height, pushing Save and the
                // bottom spacer to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                PriteNoButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    value = stringResource(R.string.save),
                    enabled = satisfyCondition.value,
                    textStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.W700)
                ) {
                    // The result of saving is not returned here; it arrives later through the
                    // settingSuccessful flow, which shows the dialog.
                    ntripViewModel.saveNtripConfig()
                }
                // This spacer is as tall as the converted navigation bar height, so Save does not
                // sit under the system bar.
                Spacer(modifier = Modifier.height(navigationBarHeight.dp))
            }
            // The dialog stays in composition for as long as settingSuccessful is true, and only
            // its OK action leaves the screen.
            if(settingSuccessful.value) {
                SingleButtonDialog(
                    modifier = Modifier
                        .height(214.dp), stringResource(R.string.tips), stringResource(R.string.ntrip_setting_success), stringResource(R.string.ok)
                ) {
                    mainNavController.popBackStack()
                }
            }
        }
        // scale = false together with a transparent background draws just the white spinner,
        // lowered 10dp from the top.
        PullRefreshIndicator(
            refreshing = refreshing.value,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp),
            backgroundColor = Color.Transparent,
            contentColor = Color.White,
            scale = false
        )
    }
}
