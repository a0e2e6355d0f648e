/*
 * Serializable record of a Wi-Fi setting flag, off by default, with its creation time.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The default timestamp is taken when each instance is constructed.
 */
@Serializable
@Keep
data class GeoPulseWiFiSettingModel(
    val wifiSettingStatus: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
)
