package com.priteno.depinbooster.ui.mine

import com.priteno.depinbooster.network.repository.mine.TransactionsRecordsMode

// Content type of each list item: the item is looked up, but no type is given.
class TransactionsItemKey(private val items: List<TransactionsRecordsMode>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, even though the value is discarded.
        items[index]
        return null
    }
}
