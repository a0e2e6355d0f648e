/*
 * Renders the quest screen as a pull-to-refresh box holding a cropped background image and a lazy
 * list with the fixed tasks and, when the IoTex config's mode is true, an IoTex panel, plus an
 * optional wallet-address dialog. Every value shown comes from a QuestViewModel flow collected as
 * Compose state, so any emission recomposes the screen. User actions are passed back to the model
 * as callbacks. Data loads once on first composition and again on each pull.
 */
package com.priteno.depinbooster.ui.quest

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.iotex.model.IotexConfigInfo
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Quest(
    model: QuestViewModel = koinViewModel(),
    controller: NavHostController = rememberNavController()
) {
    // Each collectAsState subscribes for as long as Quest stays in composition and starts from the
    // flow's current value.
    val taskInfoList by model.taskInfoList.collectAsState()
    val fixTaskCompleteList by model.fixTaskCompleteList.collectAsState()
    val iotexConfigInfo by model.iotexConfigInfo.collectAsState()
    val iotexWalletAddress by model.iotexWalletAddress.collectAsState()
    val iotexRegisterStatus by model.iotexRegisterStatus.collectAsState()
    val loading by model.loading.collectAsState()
    // 控制IoTex钱包地址输入弹窗的显示状态
    val showInputIotexWelletDialog by model.showInputIotexWelletDialog.collectAsState()
    // 控制IoTex功能开关的状态
    val ioTexSwitchStatus by model.ioTexSwitchStatus.collectAsState()
    val ioTexBalance by model.ioTexBalance.collectAsState()
    // 获取当前IoTex任务数量
    val iotexTaskNum by model.iotexTaskNum.collectAsState()
    val validWalletAddress by model.validWalletAddress.collectAsState()
    val iotexID by model.iotexID.collectAsState()
    // With Unit as key this runs once when Quest enters composition, not on recomposition, so the
    // initial load is not repeated on every state change.
    LaunchedEffect(Unit) {
        model.networkRequest()
        model.getIotexDidInfo()
    }
    // Refresh state is local to this screen rather than held in the model, so it resets when Quest
    // leaves composition.
    val refreshing = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val refreshState = rememberPullRefreshState(
        // 设置刷新状态
        refreshing.value,
        // 设置刷新状态变化回调
        {
            // refreshing is set true before and false after the two model calls, so the indicator
            // shows only while those calls run inside this coroutine.
            coroutineScope.launch {
                refreshing.value = true
                model.networkRequest()
                model.getIotexDidInfo()
                refreshing.value = false
            }
        }
    )
    Box(modifier = Modifier
        .fillMaxSize()
        .pullRefresh(refreshState)) {
        //背景图
        // 主背景图片
        Image(
            painter = painterResource(id = R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // 主内容
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp)
        ) {
            Column(modifier = Modifier.padding(top = 40.dp)) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // 添加任务功能组件
                    item {
                        // 固定任务
                        FixQuest(
                            fixTaskCompleteList,
                            taskInfoList,
                            onItemClick = {
                                model.skipMap(it)
                                controller.navigate("homePage") {
                                    // Removing "fourPage" inclusively from the back stack means
                                    // Back from home does not return here, and launchSingleTop
                                    // keeps a second "homePage" from being stacked on an existing
                                    // one.
                                    popUpTo("fourPage") { inclusive = true }
                                    launchSingleTop = true
                                }
                            }
                        )
                    }
                    // iotex 任务
                    if (iotexConfigInfo?.mode == true) {
                        // A null config or a mode other than true leaves the IoTex item out of the
                        // list entirely.
                        item {
                            // Delegated state values cannot be smart-cast, so the config is passed
                            // with an elvis fallback to satisfy the non-null parameter, even
                            // though mode == true already implies it is non-null here.
                            IoTexScreen(
                                iotexWalletAddress,//显示的钱包地址
                                iotexID,//获取当前wallet id
                                iotexRegisterStatus,//当前注册状态
                                ioTexBalance,//IoTex余额
                                iotexTaskNum,//获取当前iotex任务数量
                                iotexConfigInfo ?: IotexConfigInfo(),//当前iotex配置
                                ioTexSwitchStatus,//获取当前iotex功能的开关状态
                                loading,//获取加载状态参数
                                onClickSwitch = {
                                    //当iotex功能的开关发生变化时处理逻辑
                                    model.switchIotex()
                                }
                            )
                        }
                    }
                }
            }
        }
        // Declared after the content inside the same Box, so it draws above the list; scale =
        // false keeps its size fixed while pulling.
        PullRefreshIndicator(
            refreshing.value,
            refreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp),
            backgroundColor = Color.Transparent,
            contentColor = Color.White,
            scale = false
        )
    }
    // 显示IoTex钱包地址输入弹窗
    if (showInputIotexWelletDialog) {
        // The dialog sits outside the Box and shows only while the model's flag is true, so the
        // model must clear that flag on cancel or save for it to close.
        IoTexAddressDialog(
            validWalletAddress, walletAddressChange = {
                // 输入钱包标题回调
                model.inputWalletAddress()
            }, onCancel = {
                // 取消按钮的回调函数，当用户点击取消时调用  关闭弹窗
                model.dismissInputIotexWelletDialog()
            }, saveClick = {
                // 确定按钮的回调函数，当用户输入钱包地址并点击确定时调用
                model.saveIotexWelletAddree(it)
            })
    }
}
