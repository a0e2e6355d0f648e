/*
 * Holds one serializable connection status reading; every field has a default, so decoding fills
 * in any missing keys.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.GeoPulseConnectStatus
import kotlinx.serialization.Serializable

/**
 * The timestamp default is taken in epoch milliseconds each time an instance is built.
 */
@Serializable
@Keep
data class ConnectStatusModel(
    val connectStatus: GeoPulseConnectStatus = GeoPulseConnectStatus.UNKNOWN,
    val description: String = "Unknown",
    val signalLevel: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
