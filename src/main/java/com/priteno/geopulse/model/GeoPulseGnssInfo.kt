/*
 * Serializable record of GNSS presence and driver version, timestamped with the current epoch
 * milliseconds unless one is supplied.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GeoPulseGnssInfo(
    val gnssExist: Boolean = true, // 是否存在GNSS
    val gnssVersion: String? = null, // GNSS驱动版本
    val timestamp: Long = System.currentTimeMillis()
)
