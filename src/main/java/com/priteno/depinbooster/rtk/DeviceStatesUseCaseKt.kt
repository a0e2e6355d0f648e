package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository

/**
 * Builds DeviceStatesUaeCaseImpl from the same three dependencies, in constructor order, behind
 * the DeviceStatesUaeCase interface.
 */
fun DeviceStatesUaeCase.Factory.build(
    bluetoothUseCase: BluetoothUseCase, appInfoStoreRepository: AppInfoStoreRepository,
    geoPulseInfoAnalyzeRepository: GeoPulseInfoAnalyzeRepository
): DeviceStatesUaeCase = DeviceStatesUaeCaseImpl(bluetoothUseCase, appInfoStoreRepository, geoPulseInfoAnalyzeRepository)
