package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.WiFiStatus
import kotlinx.serialization.Serializable

/**
 * WI-FI信号、连通状态
 */
@Serializable
@Keep
data class GeoPulseWiFiStatusModel(
    val rssl:String = "",
    val signalStrengthLevel: String = "",
    val localIPAddress: String = "",
    val wifiStatus: WiFiStatus = WiFiStatus.NON,
    val timestamp: Long = System.currentTimeMillis()
)
