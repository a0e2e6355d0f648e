/*
 * Parses OTA-related info fields into models and publishes them through MutableStateFlows: GNSS
 * info, the OTA version, and the combined upgrade state. Upgrade strings are mapped to enums.
 * Progress is stored only in the model that matches the current upgrade type, and the other model
 * keeps its defaults.
 */
package com.priteno.geopulse.repository

import com.priteno.geopulse.config.OtaUpgradingStates
import com.priteno.geopulse.config.OtaUpgradingType
import com.priteno.geopulse.model.GeoPulseGnssInfo
import com.priteno.geopulse.model.GeoPulseVersionModel
import com.priteno.geopulse.model.OtaUpgradingModel
import com.priteno.geopulse.model.OtaUpgradingStatesModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * OTA升级
 */
class OtaAnalyzeRepositoryImpl : OtaAnalyzeRepository {
    override val otaGnssInfoModel: MutableStateFlow<GeoPulseGnssInfo> = MutableStateFlow(GeoPulseGnssInfo())

    private val gnssVersionModel: MutableStateFlow<GeoPulseVersionModel> = MutableStateFlow(GeoPulseVersionModel())

    override val otaVersionModel: MutableStateFlow<GeoPulseVersionModel> = MutableStateFlow(GeoPulseVersionModel())

    override val otaUpgradingStatesModel: MutableStateFlow<OtaUpgradingStatesModel> =
        MutableStateFlow(OtaUpgradingStatesModel())

    /**
     * 解析geopulse Gnss 信息
     */
    override fun analyzeGeoPulseGnssInfo(infoData: List<String>) {
        // If infoData has fewer than three elements, runCatching swallows the
        // IndexOutOfBoundsException and the previous value stays in place.
        kotlin.runCatching {
            val version = infoData[2]
            // The flag is true only when there are more than three fields. For example, [a, b, v1]
            // gives false and [a, b, v1, x] gives true.
            otaGnssInfoModel.value = GeoPulseGnssInfo(
                infoData.size > 3,  version,
            )
        }
    }


    /**
     * 解析geopulse ota 升级状态
     */
    override fun analyzeGeoPulseOtaUpgradeStatus(
        upgradeType: String,
        otaUpgradingState: String,
        schedule: String,
        info: String
    ) {
        // Both models are recreated on every call, so the type that is not being upgraded is reset
        // to its default rather than keeping its last progress.
        var appModel = OtaUpgradingModel()
        var gnssModel = OtaUpgradingModel()
        // The strings must match exactly as written. Any unknown state falls back to IDLE.
        val otaStates = when(otaUpgradingState){
            "UPGRADING" -> OtaUpgradingStates.UPGRADING
            "CONNECTTING" -> OtaUpgradingStates.CONNECTTING
            "DOWNLOADING" -> OtaUpgradingStates.DOWNLOADING
            "OK" -> OtaUpgradingStates.OK
            "ERR" -> OtaUpgradingStates.ERR
            else -> OtaUpgradingStates.IDLE
        }
        // The wire value GNSSOTA maps to GNSS. Unknown values become IDLE.
        val otaUpgradingType = when(upgradeType){
            "IDLE" -> OtaUpgradingType.IDLE
            "APP" -> OtaUpgradingType.APP
            "GNSSOTA" -> OtaUpgradingType.GNSS
            "ERR" -> OtaUpgradingType.ERR
            else -> OtaUpgradingType.IDLE
        }
        // IDLE and ERR build no progress model, so both models stay at their defaults.
        when(otaUpgradingType){
            OtaUpgradingType.APP ->{
                // A schedule of "45%" becomes 45 once the percent sign is removed, and an empty
                // schedule gives 0. Any other non-numeric text throws NumberFormatException,
                // because nothing here catches it.
                appModel = OtaUpgradingModel(otaStates, if (schedule.isEmpty()) 0 else schedule.replace("%", "").toInt(), info)
            }
            OtaUpgradingType.GNSS ->{
                gnssModel = OtaUpgradingModel(otaStates, if (schedule.isEmpty()) 0 else schedule.replace("%", "").toInt(), info)
            }
            else ->{}
        }

        // The type is published with both models, so collectors know which one carries progress.
        otaUpgradingStatesModel.value = OtaUpgradingStatesModel(
            otaUpgradingType, otaAppUpgrade = appModel, otaGnssUpgrade = gnssModel
        )
    }

    /**
     * 解析geopulse ota 版本号
     */
    override fun analyzeGeoPulseOtaVersion(infoData: List<String>) {
        // Keeps the text between the first hyphen and the last one, so "X-1.2.3-B" gives "1.2.3".
        // With no hyphen, both calls return the input unchanged. "X-1.2" gives "1.2".
        val version = infoData[1].substringAfter("-").substringBeforeLast("-")
        // The version is stamped with the time it was received, in milliseconds.
        otaVersionModel.value = GeoPulseVersionModel(version, System.currentTimeMillis())
    }
}
