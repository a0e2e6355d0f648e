/*
 * Serializable OTA upgrade state snapshot that starts at OtaUpgradingStates.IDLE and records its
 * creation time in milliseconds.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.OtaUpgradingStates
import kotlinx.serialization.Serializable

/**
 * Keep marks the class to be retained during code shrinking.
 */
@Keep
@Serializable
data class GeoPulseUpgradesStatus(
    val upgradesStatus: OtaUpgradingStates = OtaUpgradingStates.IDLE,
    val timestamp: Long = System.currentTimeMillis(),
)
