/*
 * Turns a fix-quality code string into a LocationType, and maps each LocationType to a color
 * resource for Compose.
 */
package com.priteno.depinbooster.rtk.config

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.priteno.depinbooster.R
import com.priteno.geopulse.config.LocationType

fun String.toLocation(): LocationType {
    // Only the exact strings 1, 4, 5 and 6 match. Anything else, including empty or padded text
    // such as " 4", gives RTK_DEFAULT.
    return when (this) {
        "1" -> LocationType.RTK_STANDARD
        "4" -> LocationType.RTK_FIX
        "5" -> LocationType.RTK_FLOAT
        "6" -> LocationType.RTK_DR
        else -> LocationType.RTK_DEFAULT
    }
}

@Composable
fun LocationType.toTypeColor(): Color {
    // The when has no else branch, so a new LocationType value needs a branch here. GPS reuses the
    // Galileo satellite color, and RTK_STANDARD and RTK_DEFAULT share one color.
    return colorResource(
        id = when (this) {
            LocationType.GPS -> R.color.galileo_inside
            LocationType.RTK_STANDARD -> R.color.color_0588FF
            LocationType.RTK_FIX -> R.color.color_1CA317
            LocationType.RTK_FLOAT -> R.color.color_FFC700
            LocationType.RTK_DR -> R.color.color_C7212D
            LocationType.RTK_DEFAULT -> R.color.color_0588FF
        }
    )
}
