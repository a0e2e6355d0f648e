/*
 * Draws a transparent bottom bar, 94 dp tall, with one tab for each entry in bottomBarList, and
 * highlights the tab whose route matches the current destination. BottomNavigationBar reads the
 * controller's back stack as Compose state, so every navigation recomposes the bar and recomputes
 * which tab is selected. Each tab is a BottomNavigationItem that gets only a selected flag and a
 * click callback from the bar. A click on a tab other than the current route navigates to it,
 * popping back to the graph's start destination and saving and restoring each tab's state.
 */
package com.priteno.depinbooster.ui.navigation.bottom

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.BottomNavigation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R

/**
 * Stacks an indicator icon, the tab icon and the label; selection changes only their tints, never
 * the layout.
 */
@Composable
fun RowScope.BottomNavigationItem(
    modifier: Modifier = Modifier,
    bottomBar: BottomNavigationBarModel,
    selected: Boolean,
    onClick: () -> Unit,
    interactionSource: MutableInteractionSource = remember {
        // Remembered so the same interaction source survives recompositions of the item.
        MutableInteractionSource()
    }
) {

    // With indication null there is no ripple, Role.Tab reports the item as a tab to accessibility
    // services, and weight(1f) splits the row's width equally among all items.
    Box(
        modifier = modifier
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = null,
                enabled = true,
                role = Role.Tab,
                onClick = onClick
            )
            .weight(1f)
            .background(Color.Transparent),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_instructor),
                contentDescription = null,
                tint = if (selected) {
                    colorResource(id = R.color.bottom_nav_instructor_color)
                } else {
                    // The indicator is tinted transparent rather than removed, so it still takes
                    // up space and unselected icons line up with the selected one.
                    Color.Transparent
                }
            )

            Icon(
                painter = painterResource(id = bottomBar.tabIconIdRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 8.dp),
                tint = if (selected) {
                    Color.White
                } else {
                    // Unselected icons and labels use white at 40% opacity.
                    Color.White.copy(alpha = 0.4f)
                }
            )

            Text(
                text = stringResource(bottomBar.stringIdRes),
                modifier = Modifier.padding(top = 4.dp),
                color = if (selected) {
                    Color.White
                } else {
                    Color.White.copy(alpha = 0.4f)
                },
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400
                )
            )
        }
    }
}

/**
 * The default builds a new controller for this call alone; selection and navigation only follow
 * the app's screens when the caller passes the controller that its NavHost uses.
 */
@Composable
fun BottomNavigationBar(
    navController: NavHostController = rememberNavController()
) {
    BottomNavigation(
        modifier = Modifier.height(94.dp),
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    ) {
        // Reading this state makes the bar recompose whenever the back stack changes.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination
        bottomBarList.forEach { screen ->
            val selected =
                currentDestination?.hierarchy?.any { it.route == screen.route } == true
            BottomNavigationItem(
                bottomBar = screen,
                selected = selected,
                onClick = {
                    if (currentDestination?.route == screen.route) {
                        // Skips navigation only on an exact route match; from a child screen
                        // nested under the tab, the click still navigates.
                        return@BottomNavigationItem
                    }
                    navController.navigate(screen.route) {
                        // Pop up to the start destination of the graph to
                        // avoid building up a large stack of destinations
                        // on the back stack as users select items
                        popUpTo(navController.graph.findStartDestination().id) {
                            // Together with restoreState below, this keeps each tab's back stack,
                            // so returning to a tab shows the screen it was left on.
                            saveState = true
                        }
                        // Avoid multiple copies of the same destination when
                        // reselecting the same item
                        launchSingleTop = true
                        // Restore state when reselecting a previously selected item
                        restoreState = true
                    }
                }
            )
        }
    }
}
