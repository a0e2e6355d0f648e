/*
 * Hosts the app's whole Compose UI. On creation it gives the shared MainViewModel the window and a
 * snackbar host, may request runtime permissions, and draws a navigation graph over a cropped
 * background inside a Scaffold with custom snackbars. A first-open flag is read once from
 * ResourceUseCase, and it picks the start route, decides whether permissions are requested at
 * startup and is passed to the Bluetooth connect dialog. The Bluetooth receiver is registered in
 * onCreate, Bluetooth state is queried again on every resume, and onDestroy stops the location
 * service and tears down Bluetooth and the test provider.
 */
package com.priteno.depinbooster

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.priteno.depinbooster.location.mock.service.MockLocationService
import com.priteno.depinbooster.tools.getPermissions
import com.priteno.depinbooster.ui.device.add.AddDevice
import com.priteno.depinbooster.ui.device.details.DeviceDetails
import com.priteno.depinbooster.ui.device.wifi.ChangeWiFi
import com.priteno.depinbooster.ui.guide.AddDeviceGuide
import com.priteno.depinbooster.ui.main.BluetoothConnectDialog
import com.priteno.depinbooster.ui.main.MainView
import com.priteno.depinbooster.ui.mine.RecordsDetails
import com.priteno.depinbooster.ui.mine.debug.DebugScreen
import com.priteno.depinbooster.ui.mine.edit.MineEditInfo
import com.priteno.depinbooster.ui.mine.email.EmailSetting
import com.priteno.depinbooster.ui.mine.feedback.Feedback
import com.priteno.depinbooster.ui.mine.setting.About
import com.priteno.depinbooster.ui.mine.setting.AboutWebView
import com.priteno.depinbooster.ui.mine.setting.Setting
import com.priteno.depinbooster.ui.ntrip.NtripSetting
import com.priteno.depinbooster.ui.weight.ChangeStatusBarColor
import com.priteno.depinbooster.ui.weight.CustomSnackBar
import com.priteno.depinbooster.ui.weight.MultiplePermissionsRequest
import com.priteno.depinbooster.ui.weight.NotificationScreen
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.utils.LogUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : ComponentActivity() {
    /**
     * The activity-scoped Koin ViewModel outlives configuration changes, so every screen below
     * shares this one instance as long as the activity's ViewModel store lives.
     */
    private val mainViewModel : MainViewModel by viewModel<MainViewModel>()

    private val resourceUseCase : ResourceUseCase by inject<ResourceUseCase>()
    /**
     * Runs while the activity is constructed. Reading the lazily injected resourceUseCase here
     * resolves it at that moment, and the value stays fixed for this activity instance.
     */
    private val firstOpenApp = resourceUseCase.getFirstOpenApp()
    /**
     * Uses an explicit intent for MockLocationService, so stopService ends that service no matter
     * how many times it was started.
     */
    private fun stopForegroundService() {
        val stopIntent = Intent(this, MockLocationService::class.java)
        stopService(stopIntent)
    }

    @SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Set before setContent so that any composable reading the window through the ViewModel
        // finds it already assigned.
        mainViewModel.window = window

        setContent {
            val navController = rememberNavController()
            val snackbarHostState = remember { SnackbarHostState() }
            // Runs again on each recomposition of this lambda, but always passes the same
            // remembered host, so the ViewModel's snackbars keep going to one place.
            mainViewModel.setSnackbarHostState(snackbarHostState)

            ChangeStatusBarColor(
                isLightTheme = false
            )
            // On the first open no request is made here. When permissions are granted, bind info
            // is loaded before the Bluetooth scan starts. The denied callback is empty, so a
            // refusal changes nothing.
            if (!firstOpenApp) {//如果不是第一次打开app 主动请求权限
                MultiplePermissionsRequest(permissions = getPermissions(),
                    onPermissionsDenied = {

                    }, onPermissionsGranted = {
                        LogUtils.e("--------scanBluetoothDevice-----")
                        mainViewModel.networkDeviceBindInfo()
                        mainViewModel.scanBluetoothDevice()
                    })
            }

            // The content lambda ignores its inner padding, which the suppression on onCreate
            // allows. Together with enableEdgeToEdge, this lets the background run under the
            // system bars.
            Scaffold(
                snackbarHost = {
                    Box(modifier = Modifier.padding(bottom = 150.dp), contentAlignment = Alignment.TopStart) {
                        // Each snackbar shows only the message and action label from its visuals,
                        // placed 150 dp above the bottom edge by the surrounding Box.
                        SnackbarHost(hostState = snackbarHostState) { data: SnackbarData ->
                            CustomSnackBar(
                                snackbarHostState,
                                data.visuals.message,
                                data.visuals.actionLabel
                            )
                        }
                    }
                },
            ) { _ ->

                Box(modifier = Modifier.fillMaxSize()) {
                    // A Box draws its children in order, so this image sits behind whatever screen
                    // the NavHost shows.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_main_background),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )


                    // The start route follows firstOpenApp. For example, true opens "second_guide"
                    // and false opens "mainPage".
                    NavHost(
                        navController = navController,
                        startDestination = if (firstOpenApp) "second_guide" else "mainPage"
                    ) {
                        // 主页面
                        composable("mainPage") {
                            MainView(mainNavController = navController, mainViewModel = mainViewModel)
                        }
                        //编辑用户信息
                        composable("second_editInfoPage", enterTransition = { fadeIn(animationSpec = tween(1000), 0f) }, exitTransition = { fadeOut(animationSpec = tween(1000), 0f) }) {
                            MineEditInfo(controller = navController)
                        }

                        // 第一次打开App的引导页面
                        composable("second_guide") {
                            AddDeviceGuide(mainViewModel, navController)
                        }
                        composable("second_add_device") {
                            // This route always passes firstOpenApp as false and a no-op skip
                            // callback, whatever flag the activity read.
                            AddDevice(controller = navController, firstOpenApp = false, onClickSkip = {})
                        }

                        composable("three_ntrip_setting") {
                            NtripSetting(mainNavController = navController)
                        }
                        // initialOffsetY = { it } starts the screen one full height below and
                        // slides it up over 1000 ms. The exit reverses this.
                        composable("second_device_detail", enterTransition = { slideInVertically(animationSpec = tween(1000), initialOffsetY = { it }) }, exitTransition = { slideOutVertically(animationSpec = tween(1000), targetOffsetY = { it }) }) {
                            DeviceDetails(navController)
                        }
                        //修改wifi的界面
                        composable("second_change_wifi", enterTransition = { slideInVertically(animationSpec = tween(1000), initialOffsetY = { it }) }, exitTransition = { slideOutVertically(animationSpec = tween(1000), targetOffsetY = { it }) }) {
                            // Closing the screen only pops the back stack, returning to whichever
                            // route pushed it.
                            ChangeWiFi(onClick = {navController.popBackStack()})
                        }

                        //查看帐单详情
                        composable("second_records_details/{transactionsType}", arguments = listOf(navArgument("transactionsType") { type = NavType.BoolType; defaultValue = true })) { backStackEntry ->
                            val transactionsType = backStackEntry.arguments?.getBoolean("transactionsType")!!
                            // The path segment is parsed as a Boolean, so
                            // "second_records_details/false" gives false. Default true is declared
                            // for the argument.
                            RecordsDetails(mainNavController = navController, transactionsType = transactionsType)
                        }

                        //我的页面设置
                        composable("second_settings") {
                            Setting(controller = navController)
                        }
                        composable("dev_mode") {
                            DebugScreen(navController)
                        }

                        //关于页面
                        composable("second_about") {
                            About(navController)
                        }
                        //关于-》webview界面
                        composable("second_about_webview/{webUrl}/{title}") {backStackEntry ->
                            val webUrl = backStackEntry.arguments?.getString("webUrl")!!
                            val title = backStackEntry.arguments?.getString("title")!!
                            AboutWebView(webUrl = webUrl, title = title, mainNavController = navController)
                        }
                        //邮件界面
                        composable("second_email") {
                            EmailSetting(controller = navController)
                        }
                        //反馈
                        composable("feedback") {
                            Feedback(controller = navController)
                        }

                    }
                }
            }
            // Placed after the Scaffold in setContent, so it and the dialog below draw on top of
            // the navigation content.
            NotificationScreen(mainViewModel = mainViewModel)
            BluetoothConnectDialog(
                firstOpenApp = firstOpenApp, mainViewModel = mainViewModel,navController
            )
        }
        // Registered with this activity as context after the content is set. The matching
        // unregister happens in onDestroy.
        mainViewModel.registerBlurtoothReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching swallows any exception. If one step throws, the steps after it are skipped
        // and nothing is reported, so the order of these calls matters.
        runCatching {
            stopForegroundService()
            mainViewModel.disConnectBluetooth()
            mainViewModel.unregisterBlurtoothReceiver(this)
            mainViewModel.removeTestProvider()
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from system settings, so the Bluetooth on/off
        // state in the ViewModel is refreshed each time the activity comes back to the foreground.
        mainViewModel.queryBluetoothIsOpen()
    }
}
