/*
 * Applies a first-page result by replacing the whole income list, which drops any earlier pages,
 * and storing the page count that later decides whether more pages exist.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.Incomes
import com.priteno.depinbooster.network.repository.mine.IncomesItem

internal class IncomesLoadedHandler(
    private val incomesState: MutableState<List<IncomesItem>>,
    private val pageTotalState: MutableIntState
) : (Incomes?) -> Unit {
    override fun invoke(incomes: Incomes?) {
        // A null result changes neither state.
        incomes?.let {
            incomesState.value = it.records
            pageTotalState.value = it.pageTotal
        }
    }
}
