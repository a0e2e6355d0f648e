/*
 * Builds the main screen: a Scaffold whose bottom bar lays a navigation bar over an image, and
 * whose body stacks a background image, a tab NavHost and a log overlay. navController drives the
 * bottom bar, the tab NavHost and Quest, while mainNavController goes to Device and Mine. Each tab
 * destination comes from bottomBarList, and the position of its entry in that list picks its
 * screen. The shared previousIndex decides which way tab content slides.
 */
package com.priteno.depinbooster.ui.main

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.MainViewModel
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.device.Device
import com.priteno.depinbooster.ui.explore.Explore
import com.priteno.depinbooster.ui.map.OpenStreeMap
import com.priteno.depinbooster.ui.mine.Mine
import com.priteno.depinbooster.ui.navigation.bottom.BottomNavigationBar
import com.priteno.depinbooster.ui.navigation.bottom.bottomBarList
import com.priteno.depinbooster.ui.quest.Quest
import com.priteno.depinbooster.ui.theme.PriteNoTheme
import org.koin.androidx.compose.koinViewModel
import androidx.navigation.NavHostController

@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter", "UnusedContentLambdaTargetStateParameter")
@Composable
fun MainView(
    modifier: Modifier = Modifier,
    mainNavController: NavHostController = rememberNavController(),
    startDestination: String = "twoPage",
    mainViewModel: MainViewModel = koinViewModel(),
    navController: NavHostController = rememberNavController()
) {
    // Holds the index that slide directions are compared against. It starts at 0, the first entry
    // of bottomBarList.
    val previousIndex = remember { mutableIntStateOf(0) }
    // The empty handler takes every system back press while this is composed, so back neither pops
    // the tab stack nor leaves the screen.
    BackHandler(onBack = {})
    PriteNoTheme {
        Scaffold(modifier = modifier
            .fillMaxSize(),
            bottomBar = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart){
                    // This image is drawn first in the Box, so the navigation bar renders on top
                    // of it.
                    Image(
                        painter = painterResource(R.drawable.ic_bottom_bar),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                    BottomNavigationBar(navController)
                }

            }) { innerPadding ->
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The image ignores innerPadding, so Crop fills the whole Box, including the area
                // under the bottom bar.
                Image(
                    painter = painterResource(R.mipmap.ic_main_background),
                    modifier = Modifier.fillMaxSize(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                // Only the bottom inset is applied, so tab content stops above the bar but reaches
                // the top edge. startDestination must match a route in bottomBarList.
                NavHost(
                    navController = navController,
                    startDestination = startDestination,
                    modifier = Modifier.padding(bottom = innerPadding.calculateBottomPadding())
                ) {
                    // Registers one destination per entry. The captured index both picks the
                    // screen and sets the slide direction.
                    bottomBarList.forEachIndexed { index, model ->
                        composable(route = model.route) {
                            // Slide in from the right when moving to a later tab, from the left otherwise
                            val transition: AnimatedContentTransitionScope<String>.() -> ContentTransform =
                                remember(index) {
                                    {
                                        // previousIndex is read when the transition runs, not when
                                        // the lambda is remembered. For example, entering index 3
                                        // with previousIndex at 1 gives 3 > 1, so new content
                                        // slides in from the right (offset +width) while the old
                                        // content leaves to the left.
                                        if (index > previousIndex.intValue) {
                                            slideInHorizontally { it } + fadeIn() togetherWith
                                                    slideOutHorizontally { -it } + fadeOut()
                                        } else {
                                            // An equal or lower index reverses both directions.
                                            slideInHorizontally { -it } + fadeIn() togetherWith
                                                    slideOutHorizontally { it } + fadeOut()
                                        }
                                    }
                                }
                            AnimatedContent(
                                targetState = model.route,
                                label = "",
                                transitionSpec = transition,
                                content = { route ->
                                    when (index) {
                                        // Screens are chosen by list position, not by route, so
                                        // reordering bottomBarList changes which screen a route
                                        // shows. Index 4 and above all fall to Mine.
                                        0 -> {
                                            OpenStreeMap()
                                        }

                                        1 -> {
                                            Device(controller = mainNavController)
                                        }

                                        2 -> {
                                            Explore()
                                        }

                                        3 -> {
                                            Quest(controller = navController, )
                                        }

                                        else -> {
                                            Mine(mainNavController = mainNavController)
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
                // Placed last in the Box, so it draws over the NavHost, pinned to the bottom-left
                // corner.
                GeoPulseLogScreen(mainViewModel, innerPadding, Modifier.align(Alignment.BottomStart))
            }
        }
    }
}
