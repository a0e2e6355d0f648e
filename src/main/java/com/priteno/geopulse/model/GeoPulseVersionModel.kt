package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 版本信息模型
 */
@Keep
@Serializable
data class GeoPulseVersionModel(
    val currentVersion: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
