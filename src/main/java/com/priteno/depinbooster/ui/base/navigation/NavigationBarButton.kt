/*
 * Models the buttons a navigation bar can show as a sealed hierarchy whose one subtype, Icon,
 * pairs a vector image with a test tag, an accessibility description and a click handler.
 * Companion factory lambdas build preset Icon buttons, each taking the caller's click action and
 * wrapping it in a new lambda.
 */
package com.priteno.depinbooster.ui.base.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

sealed class NavigationBarButton(
    open val testTag: String,
    open val description: String,
    private val enabled: Boolean,
    open val onClick: () -> Unit
) {
    companion object {
        /**
         * Public preset that turns a click action into a back-arrow Icon; it shares its test tag
         * and description with back, so tests match either under one tag.
         */
        val leftArrow: (onClick: () -> Unit) -> NavigationBarButton = { onClick ->
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                testTag = "NAVIGATION_BACK_BUTTON",
                description = "back",
                onClick = { onClick() }
            )
        }

        private val back: (onClick: () -> Unit) -> NavigationBarButton = { onClick ->
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                testTag = "NAVIGATION_BACK_BUTTON",
                description = "back",
                onClick = { onClick() }
            )
        }

        /**
         * Close preset carries its own test tag and description, unlike the two back presets.
         */
        private val close: (onClick: () -> Unit) -> NavigationBarButton = { onClick ->
            Icon(
                Icons.Default.Close,
                testTag = "NAVIGATION_CLOSE_BUTTON",
                description = "close",
                onClick = { onClick() }
            )
        }
    }

    /**
     * enabled defaults to true and is private both here and in the parent, so it is only handed up
     * the constructor chain and cannot be read from outside.
     */
    data class Icon(
        val icon: ImageVector,
        override val testTag: String,
        override val description: String,
        private val enabled: Boolean = true,
        override val onClick: () -> Unit
    ) : NavigationBarButton(testTag, description, enabled, onClick)
}
