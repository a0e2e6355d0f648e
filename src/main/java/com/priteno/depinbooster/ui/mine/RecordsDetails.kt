/*
 * Builds the two records screens behind RecordsDetails: a transactions list fetched in one call
 * and an incomes list that loads further pages as the user scrolls. Both screens sit inside
 * BaseBox, whose onRefresh sets a refresh flag. That flag is the key of a LaunchedEffect and
 * starts true, so the first composition already fetches. Transactions are read from the view
 * model's state flow, and tapping a row stores it and opens RecordsInfoDialog, which can navigate
 * to a web view route. Incomes live in local state that is passed to loadFirstIncomesPage and
 * LoadMoreCollector along with the page counters, loading flag and view model.
 */
package com.priteno.depinbooster.ui.mine

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.mine.dialog.RecordsInfoDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Shows a centered 12 dp white spinner followed, after a 4 dp gap, by the localized loading text
 * with three dots appended.
 */
@Composable
fun BottomLoading() {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(12.dp),
            strokeWidth = 2.5.dp,
            color = Color.White
        )
        Text(
            text = stringResource(R.string.loading) + "...",
            modifier = Modifier.padding(start = 4.dp),
            color = Color.White,
            fontWeight = FontWeight.W400,
            fontSize = 12.sp,
        )
    }
}

/**
 * Shows the transactions list from the view model's state flow and opens a detail dialog for the
 * tapped record, with the close button popping the back stack.
 */
@Composable
fun TransactionsDetails(
    recordsViewModel: RecordsViewModel = koinViewModel<RecordsViewModel>(),
    mainNavController: NavHostController = rememberNavController()
) {

    //显示详情对话框
    val showRecordsInfoDialog = remember {
        // Visibility of RecordsInfoDialog. A row click sets the clicked record first and then this
        // flag, so the dialog never opens with a stale record.
        mutableStateOf(false)
    }
    //Transactions对象
    val clickTransactionsRecordsMode = remember { mutableStateOf(TransactionsRecordsMode()) }
    //Transactions数据
    val transactions by recordsViewModel.transactions.collectAsState()
    // 1. 添加刷新状态 定义下拉刷新状态
    var isRefresh by remember { mutableStateOf(true) }
    // Setting the flag back to false restarts this effect with nothing to do. Setting it to true
    // while it is still true changes no state, so a refresh requested before the flag is cleared
    // does not start a second fetch.
    LaunchedEffect(isRefresh) {
        if (isRefresh) {
            recordsViewModel.getTransactions()
            isRefresh = false
        }
    }

    // 主容器
    BaseBox(
        onRefresh = {
            isRefresh = true
        }
    ) {
        // 主内容区
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBar(
                    modifier = Modifier
                        .height(22.dp),
                    title = stringResource(R.string.transactions),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            icon = Icons.Default.Close,
                            testTag = "defaultButton",
                            description = "default",
                            enabled = true,
                            onClick = {
                                mainNavController.popBackStack()
                            }
                        )
                    )
                )

                // weight(1f) gives the list only the height left between the navigation bar and
                // the 38 dp spacer, so long lists scroll instead of pushing the spacer off screen.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(top = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    // The list recomposes whenever the collected state flow emits a new value. The
                    // index is ignored and no key is given, so rows are identified by position.
                    itemsIndexed(transactions) { _, item ->
                        TransactionsItem(
                            item,
                            itemClick = {
                                clickTransactionsRecordsMode.value = it
                                showRecordsInfoDialog.value = true
                            })
                    }
                }

                // Reserves 38 dp at the bottom of the column below the list.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                )
            }
        }
    }

    // 区块信息dialog
    if (showRecordsInfoDialog.value) {
        // Uri.encode escapes the whole address, including its slashes and colon, so it fits into a
        // single path segment of the navigation route. The trailing segment is the page title. The
        // value passed to skipWebView becomes the last part of the address.
        RecordsInfoDialog(
            transactionsRecordsMode = clickTransactionsRecordsMode.value,
            skipWebView = {
                val url = "https://explorer.ixririo.com/tx/$it"
                val encodedUrl = Uri.encode(url)
                mainNavController.navigate("second_about_webview/$encodedUrl/Transaction")
            },
            onClose = {
                showRecordsInfoDialog.value = false
            }
        )
    }
}

/**
 * Shows incomes one page at a time. The first page comes from the refresh effect and later pages
 * come from a collector watching the list's scroll position. Loading progress is shown in a footer
 * item.
 */
@Composable
fun IncomesDetails(
    recordsViewModel: RecordsViewModel = koinViewModel<RecordsViewModel>(),
    mainNavController: NavHostController = rememberNavController()
) {

    //收益列表数据
    val incomes = remember { mutableStateOf<List<IncomesItem>>(listOf()) }
    //当前加载页码
    val loadPage = remember { mutableIntStateOf(1) }
    //总页数
    val pageTotal = remember { mutableIntStateOf(1) }
    //是否加载中
    val isLoading = remember { mutableStateOf<Boolean>(false) }

    // 1. 添加刷新状态
    val isRefresh = remember { mutableStateOf(true) }
    // The list state is remembered across recompositions, so the effect keyed on it starts once
    // and keeps collecting for as long as this screen is composed.
    val lazyListState: LazyListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    //倒计时剩余秒数
    var timeLeft by remember { mutableIntStateOf(10) }
    //是否开始计时
    var isRunning by remember { mutableStateOf(false) }

    //获取收益列表
    LaunchedEffect(isRefresh.value) {
        if (isRefresh.value) {
            // The fetch runs in the composition's scope rather than the effect's own coroutine, so
            // it keeps running when the effect restarts because the flag changes.
            scope.launch {
                // The page resets to 1 before fetching, so every refresh starts from the first
                // page.
                // Clearing the flag only after the fetch call returns keeps a second refresh from
                // restarting this effect while the first one is still running.
                loadFirstIncomesPage(loadPage, recordsViewModel, incomes, pageTotal, isRefresh)
            }
        }
    }

    LaunchedEffect(isRunning) {
        if (isRunning) {
            while (timeLeft > 0) { // 计数到0为止
                delay(1000L) // 关键：非阻塞延迟1秒
                timeLeft -= 1
            }
            isLoading.value = false
            isRunning = false
        }
    }

    // The collector receives the same page counters, incomes state and loading flag as the refresh
    // path, so both paths work on one shared set of values. distinctUntilChanged drops layouts
    // that report the same value as the previous one, so a single scroll position does not trigger
    // repeated loads.
    LaunchedEffect(lazyListState) {
        // Each layout of the visible items is checked for the trailing item coming into view.
        snapshotFlow(VisibleItemsProvider(lazyListState))
            .distinctUntilChanged()
            .collect(LoadMoreCollector(lazyListState, loadPage, scope, incomes, pageTotal, isLoading, recordsViewModel))
    }
    // 主容器
    BaseBox(
        onRefresh = {
            isRefresh.value = true
        }
    ) {
        // 主内容区
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBar(
                    modifier = Modifier.height(22.dp),
                    title = stringResource(R.string.transactions),
                    actionButtons = listOf(
                        NavigationBarButton.Icon(
                            icon = Icons.Default.Close,
                            testTag = "defaultButton",
                            description = "default",
                            enabled = true,
                            onClick = {
                                mainNavController.popBackStack()
                            }
                        )
                    )
                )

                LazyColumn(
                    state = lazyListState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(top = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    // Keys are the row indexes, so a key stays tied to a position rather than to a
                    // particular income when the list is replaced.
                    items(incomes.value.size, key = { it }) { index ->
                        with(IncomesRowContent(incomes)) { Item(index) }
                    }
                    // 加载更多触发器（始终存在但控制可见性）
                    item {
                        // The footer is always the final item of the list, and it reads isLoading
                        // itself to decide what to show.
                        with(BottomLoadingContent(isLoading)) { Item() }
                    }
                }

                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                )
            }
        }
    }
}

/**
 * A transactionsType of true shows the incomes screen, while false, the default, shows the
 * transactions screen. Both receive the same view model and navigation controller.
 */
@Composable
fun RecordsDetails(
    recordsViewModel: RecordsViewModel = koinViewModel<RecordsViewModel>(),
    mainNavController: NavHostController = rememberNavController(),
    transactionsType: Boolean = false
) {
    if (transactionsType){
        //Incomes
        IncomesDetails(
            recordsViewModel, mainNavController
        )
    }else {
        //Transactions
        TransactionsDetails(
            recordsViewModel, mainNavController
        )
    }
}
