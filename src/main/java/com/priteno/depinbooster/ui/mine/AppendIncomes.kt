/*
 * Finishes a next-page load: after a fixed two-second wait it clears the loading flag and appends
 * the page's records after those already shown.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.Incomes
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import kotlinx.coroutines.delay

internal suspend fun appendIncomes(
    data: Incomes,
    isLoadingState: MutableState<Boolean>,
    incomesState: MutableState<List<IncomesItem>>
) {
    delay(2000)

    isLoadingState.value = false
    incomesState.value += data.records
}
