/*
 * Refresh callback that runs onRefresh, then shows the refreshing flag for a fixed two seconds in
 * the given scope; the flag follows this timer alone, not any signal from onRefresh.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PullRefreshAction(
    private val onRefresh: () -> Unit,
    private val scope: CoroutineScope,
    private val refreshing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onRefresh()
        scope.launch {
            refreshing.value = true
            delay(2000)
            refreshing.value = false
        }
    }
}
