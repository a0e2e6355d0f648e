/*
 * Serializable wrapper for one GGA sentence string, timestamped at construction unless given.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GeoPulseGGA(
    val gga: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
