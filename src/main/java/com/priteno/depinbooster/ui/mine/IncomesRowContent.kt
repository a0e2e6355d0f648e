/*
 * Lazy-list row that draws the income at the given index.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.priteno.depinbooster.network.repository.mine.IncomesItem

internal class IncomesRowContent(
    private val incomesState: MutableState<List<IncomesItem>>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must be below the list size, or the lookup throws.
        TransactionsItem(incomesState.value[index], IgnoreIncomesItem)
    }
}
