/*
 * Fetches the page that loadPage already points to and appends it through AppendIncomesHandler.
 * The loading flag is raised first, so the collector ignores further scrolls until appendIncomes
 * clears it.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun loadNextIncomesPage(
    recordsViewModel: RecordsViewModel,
    loadPage: MutableIntState,
    isLoadingState: MutableState<Boolean>,
    scope: CoroutineScope,
    incomesState: MutableState<List<IncomesItem>>
) {
    isLoadingState.value = true
    recordsViewModel.getHistoryIncomes(loadPage.intValue)
        .map(AppendIncomesHandler(scope, isLoadingState, incomesState))
}
