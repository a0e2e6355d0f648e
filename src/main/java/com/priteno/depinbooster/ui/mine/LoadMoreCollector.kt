/*
 * Watches the visible lazy-list items and starts the next page load when the end is reached. Each
 * emission needs the last visible item at the index equal to the loaded row count, a counter not
 * past the page total, and no load running; it then bumps loadPage and launches
 * loadNextIncomesPage, whose loading flag blocks repeats.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class LoadMoreCollector(
    private val lazyListState: LazyListState,
    private val loadPage: MutableIntState,
    private val scope: CoroutineScope,
    private val incomesState: MutableState<List<IncomesItem>>,
    private val pageTotalState: MutableIntState,
    private val isLoadingState: MutableState<Boolean>,
    private val recordsViewModel: RecordsViewModel
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        // An empty visible list means nothing is laid out yet, so no check runs.
        if (value.isNotEmpty()) {
            val lastVisibleItem = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()
            val total = incomesState.value.size
            // Index equal to size is the slot just after the last row: with 10 rows loaded, that
            // is index 10.
            if (lastVisibleItem?.index == total && loadPage.intValue <= pageTotalState.intValue && !isLoadingState.value) {
                // Advanced only when a next page exists: the empty list's first emit (pageTotal still
                // 1, before page 1 has arrived) must not use up page 2.
                if (loadPage.intValue + 1 > pageTotalState.intValue) {
                    return //最后一页了
                } else {
                    // Example: with pageTotal 3 and loadPage 2, 3 > 3 is false, so loadPage
                    // becomes 3 and page 3 loads; at loadPage 3, 4 > 3 returns.
                    loadPage.intValue++
                    scope.launch {
                        loadNextIncomesPage(
                            recordsViewModel,
                            loadPage,
                            isLoadingState,
                            scope,
                            incomesState
                        )
                    }
                }
            }
        }
    }
}
