package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

// OTA升级模型类
@Serializable
@Keep

data class OtaUpgradesModel(
    val version: String = "",
    val currentVersion: String = "",
    val upgrades: Boolean = false,
    val gnssUpgrades: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
)
