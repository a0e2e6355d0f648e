/*
 * Supplies the list's visible items on each call, reading the held LazyListState's layout info at
 * that moment.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

internal class VisibleItemsProvider(
    private val lazyListState: LazyListState
) : () -> List<LazyListItemInfo> {
    override fun invoke(): List<LazyListItemInfo> {
        return lazyListState.layoutInfo.visibleItemsInfo
    }
}
