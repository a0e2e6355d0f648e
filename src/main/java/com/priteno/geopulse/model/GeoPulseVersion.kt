package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 版本信息
 */
@Keep
@Serializable
data class GeoPulseVersion(
    val softwareVersion: String? = null,
    val hardwareVersion: String? = null,
    val protocolVersion: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
