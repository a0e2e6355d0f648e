/*
 * Refresh path: resets the page counter to 1, fetches that page and hands it to
 * IncomesLoadedHandler, then ends the refresh.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.IncomesItem

internal suspend fun loadFirstIncomesPage(
    loadPage: MutableIntState,
    recordsViewModel: RecordsViewModel,
    incomesState: MutableState<List<IncomesItem>>,
    pageTotalState: MutableIntState,
    isRefreshState: MutableState<Boolean>
) {
    loadPage.intValue = 1
    recordsViewModel.getHistoryIncomes(loadPage.intValue)
        .map(IncomesLoadedHandler(incomesState, pageTotalState))
    // Cleared only after the fetch call returns, so the refresh indicator stays up while it runs.
    isRefreshState.value = false
}
