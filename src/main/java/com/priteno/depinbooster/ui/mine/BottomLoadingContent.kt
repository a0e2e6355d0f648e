/*
 * Lazy-list item that shows BottomLoading only while the loading flag is true and otherwise draws
 * nothing.
 */
package com.priteno.depinbooster.ui.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class BottomLoadingContent(
    private val isLoadingState: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Item() {
        if (isLoadingState.value) {
            BottomLoading()
        }
    }
}
