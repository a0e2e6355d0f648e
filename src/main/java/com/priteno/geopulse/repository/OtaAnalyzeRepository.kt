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
    fun analyzeGeoPulseOtaVersion(otaVersionInfo: List<String>)

    /**
     * All four arguments are strings, byte progress included, not numbers.
     */
    fun analyzeGeoPulseOtaUpgradeStatus(currentFirmwareType: String, upgradeStatus: String, byteProgress: String, nextVersionInfo: String)

    fun analyzeGeoPulseGnssInfo(gnssInfo: List<String>)
}
