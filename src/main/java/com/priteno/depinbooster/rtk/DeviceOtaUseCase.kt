package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.GeoPulseGnssInfo
import com.priteno.geopulse.model.GeoPulseUpgradesStatus
import com.priteno.geopulse.model.GeoPulseVersionModel
import com.priteno.geopulse.repository.OtaAnalyzeRepository
import kotlinx.coroutines.flow.StateFlow

/**
 * All exposed state is read-only StateFlow; setShowUpgradeDialog is the only direct way for
 * callers to change any of it.
 */
interface DeviceOtaUseCase {
    companion object Factory

    val upgradesStatus: StateFlow<GeoPulseUpgradesStatus>

    val otaVersionModel: StateFlow<GeoPulseVersionModel>

    val otaGnssInfoModel: StateFlow<GeoPulseGnssInfo>

    val upgradeSchedule: StateFlow<Float>

    val showUpgradeDialog: StateFlow<Boolean>

    val showWifiDialog: StateFlow<Boolean>

    val upgrading: StateFlow<Boolean>

    suspend fun currentOtaUpgradeEnv()

    suspend fun checkWifiAndUpgradeOta()

    /**
     * No matching setter exists for the Wifi dialog flag, so only the implementation changes that
     * one.
     */
    fun setShowUpgradeDialog(show: Boolean)
}

/**
 * Passes the three dependencies in DeviceOtaUseCaseImpl's constructor order. Creating the instance
 * starts its two observers.
 */
fun DeviceOtaUseCase.Factory.build(
    bluetoothUseCase: BluetoothUseCase,
    resourceUseCase: ResourceUseCase,
    otaAnalyzeRepository: OtaAnalyzeRepository
): DeviceOtaUseCase = DeviceOtaUseCaseImpl(
    bluetoothUseCase, resourceUseCase, otaAnalyzeRepository
)
