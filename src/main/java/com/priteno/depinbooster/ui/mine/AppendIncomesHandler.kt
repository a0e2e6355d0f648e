/*
 * Turns a fetched page of incomes into a coroutine launched in the held scope, so the two-second
 * wait inside appendIncomes does not hold up the caller.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.Incomes
import com.priteno.depinbooster.network.repository.mine.IncomesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AppendIncomesHandler(
    private val scope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val incomesState: MutableState<List<IncomesItem>>
) : (Incomes?) -> Job? {
    override fun invoke(incomes: Incomes?): Job? {
        // A null page launches nothing and returns null, so a loading flag set earlier stays true.
        return incomes?.let {
            scope.launch {
                appendIncomes(it, isLoadingState, incomesState)
            }
        }
    }
}
