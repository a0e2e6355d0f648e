/*
 * Serializable NTRIP setting flag, off by default, stamped with its creation time in epoch
 * milliseconds.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GeoPulseNtripSettingModel(
    val ntripSettingStatus: Boolean = false,
    val timestamp: Long = System.currentTimeMillis(),
)
