/*
 * Renders the income record at the given index of the current incomes as a row whose click does
 * nothing; the index must lie within records.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.priteno.depinbooster.network.repository.mine.Incomes

internal class MineIncomeRecordItem(private val incomes: State<Incomes>) {

    @Composable
    operator fun invoke(itemsScope: LazyItemScope, index: Int) {
        TransactionsItem(incomesItem = incomes.value.records[index]) {
        }
    }
}
