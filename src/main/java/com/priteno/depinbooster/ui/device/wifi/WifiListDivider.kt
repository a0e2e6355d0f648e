/*
 * Provides a full-width, 1 dp line in color_99c3f1 at 20% alpha, drawn as a background on a
 * Spacer, for placing between list items.
 */
package com.priteno.depinbooster.ui.device.wifi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.priteno.depinbooster.R

// Divider line used between items of the Wi-Fi list
object WifiListDivider {
    /**
     * The LazyItemScope receiver lets this be called only inside lazy list item content, and the
     * color is looked up during composition.
     */
    val divider: @Composable LazyItemScope.() -> Unit =  { Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(color = colorResource(R.color.color_99c3f1).copy(alpha = 0.2f))) }
}
