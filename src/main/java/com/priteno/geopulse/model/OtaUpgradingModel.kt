/*
 * Snapshot of one OTA upgrade's state, progress and message, timestamped when each instance is
 * built.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep

import com.priteno.geopulse.config.OtaUpgradingStates

import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinking from removing this class.
 */
@Keep
@Serializable
data class OtaUpgradingModel(
    val otaUpgradingStates: OtaUpgradingStates = OtaUpgradingStates.IDLE,
    val schedule: Int = 0,
    val info: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
