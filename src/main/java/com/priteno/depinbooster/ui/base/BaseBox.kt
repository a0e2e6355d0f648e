/*
 * Stacks three layers in one Box that fills its parent: an optional cropped background, the
 * caller's content and a pull-to-refresh indicator. The refreshing flag is remembered here and
 * handed to PullRefreshAction with the callback and a coroutine scope, so that action drives the
 * spinner instead of the caller. EmptyRefreshAction is a sentinel, and comparing onRefresh against
 * it by reference is what switches the gesture and the indicator off.
 */
package com.priteno.depinbooster.ui.base

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * A full-size box with an optional background image and pull-to-refresh. Without onRefresh the
 * pull gesture is off.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BaseBox(
    modifier: Modifier = Modifier,
    @DrawableRes bg: Int? = null,
    onRefresh: () -> Unit = EmptyRefreshAction,
    content: @Composable BoxScope.() -> Unit
) {
    // This scope is bound to the composition, so any coroutine started in it is cancelled when
    // BaseBox leaves the screen.
    val scope = rememberCoroutineScope()
    val refreshing = remember { mutableStateOf(false) }
    // remember(onRefresh) rebuilds the action only when a different callback object arrives; a
    // caller that passes a new lambda on each recomposition rebuilds it every time.
    val state = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = remember(onRefresh) { PullRefreshAction(onRefresh, scope, refreshing) }
    )
    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(state, enabled = onRefresh !== EmptyRefreshAction)
    ) {
        bg?.let {
            Image(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        content()
        // The check is by identity, so only the EmptyRefreshAction object itself means no refresh;
        // any other lambda, even an empty one, turns refresh on.
        if (onRefresh !== EmptyRefreshAction) {
            PullRefreshIndicator(refreshing.value, state, Modifier.align(Alignment.TopCenter))
        }
    }
}
