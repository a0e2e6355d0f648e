/*
 * Acts as the item block of a lazy list: each index draws that record's row, and a click on it
 * raises the dialog flag and stores the clicked record in states the caller owns.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode

class TransactionsItemContent(
    private val items: List<TransactionsRecordsMode>,
    private val showRecordsInfoDialog: MutableState<Boolean>,
    private val clickTransactionsRecordsMode: MutableState<TransactionsRecordsMode>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val transactions = items[index]
        TransactionsItem(transactions) {
            showRecordsInfoDialog.value = true
            clickTransactionsRecordsMode.value = it
        }
    }
}
