/*
 * Bundles separate app and GNSS upgrade snapshots, each idle by default, with an optional upgrade
 * type that stays null unless given, so one value reports both.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep

import com.priteno.geopulse.config.OtaUpgradingType

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class OtaUpgradingStatesModel(
    val otaUpgradeType: OtaUpgradingType? = null,
    val otaAppUpgrade: OtaUpgradingModel = OtaUpgradingModel(),
    val otaGnssUpgrade: OtaUpgradingModel = OtaUpgradingModel(),
    val timestamp: Long = System.currentTimeMillis(),
)
