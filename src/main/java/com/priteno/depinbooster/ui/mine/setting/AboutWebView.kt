/*
 * Shows a web page under a titled navigation bar with a back arrow, layered over a full-screen
 * cropped background image and wrapped in pull-to-refresh. A pull launches a coroutine that sets
 * the refreshing flag, runs the refresh action, then clears the flag. Because that action is
 * empty, the indicator shows only briefly and nothing is reloaded here. The back arrow pops the
 * given nav controller's stack.
 */
package com.priteno.depinbooster.ui.mine.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoWebView
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton

import kotlinx.coroutines.launch

// 加载webview
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AboutWebView(
    webUrl: String = "",
    title: String = "",
    mainNavController: NavHostController = rememberNavController()
) {
    // Default refresh action: nothing to reload here
    val baseBoxAction: suspend () -> Unit = {}
    // Kept in remember so the flag survives recomposition; the pull state and the indicator both
    // read it.
    val isRefreshing = remember { mutableStateOf(false) }
    // The scope is tied to this composable, so a refresh coroutine still running is cancelled when
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val pullRefreshState = rememberPullRefreshState(
        isRefreshing.value,
        {
            // The refresh callback is not a suspend function, so the suspend action needs a
            // launched coroutine.
            coroutineScope.launch {
                // Setting the flag before and clearing it after brackets the action; with the
                // empty action both writes run back to back.
                isRefreshing.value = true
                baseBoxAction()
                isRefreshing.value = false
            }
        }
    )
    // Children stack in order, so the background is drawn first and the refresh indicator last, on
    // top.
    Box(
        modifier = Modifier
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // A null content description makes accessibility services skip the image; Crop fills the
        // screen and keeps its aspect ratio.
        Image(
            painterResource(R.mipmap.ic_main_background),
            null,
            Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The 59 dp top inset moves the bar and page down while the background stays full-screen.
        Box(
            Modifier
                .fillMaxSize()
                .padding(top = 59.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NavigationBar(
                    Modifier.padding(horizontal = 24.dp),
                    NavigationBarButton.leftArrow {
                        mainNavController.popBackStack()
                    },
                    title,
                )
                // weight(1f) gives the web view all height left after the bar, so a tall page
                // cannot push the bar off screen.
                PriteNoWebView(
                    webUrl,
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                )
            }
        }
        // A transparent background with white content lets the indicator show over the background
        // image, 10 dp below the top.
        PullRefreshIndicator(
            refreshing = isRefreshing.value,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp),
            backgroundColor = Color.Transparent,
            contentColor = Color.White
        )
    }
}
