package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.repository.OtaAnalyzeRepository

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
