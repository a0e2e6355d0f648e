package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.geopulse.model.ConnectStatusModel
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import kotlinx.coroutines.flow.StateFlow

/**
 * Both states are read-only StateFlows; callers change them only through the clear methods and
 * changeWifi.
 */
interface DeviceStatesUaeCase {
    companion object Factory

    val ntripStates: StateFlow<ConnectStatusModel>

    val wifiStates: StateFlow<ConnectStatusModel>

    fun clearWifiValidation()

    fun clearNtripValidation()

    fun changeWifi()
}

/**
 * Builds DeviceStatesUaeCaseImpl from the same three dependencies, in constructor order, behind
 * the DeviceStatesUaeCase interface.
 */
fun DeviceStatesUaeCase.Factory.build(
    bluetoothUseCase: BluetoothUseCase, appInfoStoreRepository: AppInfoStoreRepository,
    geoPulseInfoAnalyzeRepository: GeoPulseInfoAnalyzeRepository
): DeviceStatesUaeCase = DeviceStatesUaeCaseImpl(bluetoothUseCase, appInfoStoreRepository, geoPulseInfoAnalyzeRepository)
