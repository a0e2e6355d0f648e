/*
 * Declares the firmware-update parser. Version, GNSS info and upgrade progress each sit in a
 * separate StateFlow set by its own analyze method, so a collector of one flow is not woken by
 * changes to the others.
 */
package com.priteno.geopulse.repository

import com.priteno.geopulse.model.GeoPulseGnssInfo
import com.priteno.geopulse.model.GeoPulseVersionModel
import com.priteno.geopulse.model.OtaUpgradingStatesModel
import kotlinx.coroutines.flow.StateFlow

interface OtaAnalyzeRepository {

    val otaGnssInfoModel: StateFlow<GeoPulseGnssInfo>

    val otaVersionModel: StateFlow<GeoPulseVersionModel>

    val otaUpgradingStatesModel: StateFlow<OtaUpgradingStatesModel>

    /**
     * Version and GNSS info arrive as string lists; results are read through the StateFlows.
     */
    fun analyzeGeoPulseOtaVersion(infoData: List<String>)

    /**
     * All four arguments are strings, progress included, not numbers.
     */
    fun analyzeGeoPulseOtaUpgradeStatus(upgradeType: String, otaUpgradingState: String, schedule: String, info: String)

    fun analyzeGeoPulseGnssInfo(infoData: List<String>)
}
