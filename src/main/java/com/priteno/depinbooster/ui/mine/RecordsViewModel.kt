/*
 * Keeps transaction records in a state flow that starts as an empty list and is filled only when
 * getTransactions runs inside a coroutine. Income history is not cached: each call fetches it and
 * returns the repository's response unchanged.
 */
package com.priteno.depinbooster.ui.mine

import androidx.lifecycle.ViewModel
import com.priteno.depinbooster.network.repository.mine.Incomes
import com.priteno.depinbooster.network.repository.mine.MineRepository
import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode
import com.priteno.network.model.Response
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class RecordsViewModel(
    private val mineRepository: MineRepository
) : ViewModel() {
    private val _transactions = MutableStateFlow(emptyList<TransactionsRecordsMode>())
    val transactions = _transactions.asStateFlow()

    suspend fun getTransactions() {
        mineRepository.transactions().map {
            // A null payload leaves the list that was shown before in place.
            it?.let { list -> _transactions.value = list }
        }
    }

    /**
     * With the defaults, this asks for the first page of 20 entries.
     */
    suspend fun getHistoryIncomes(page: Int = 1, pageSize: Int = 20): Response<Incomes> {
        return mineRepository.getIncomes(page, pageSize)
    }
}
