package com.priteno.depinbooster.bluetooth

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.ResourceUseCase

/**
 * Builds the implementation through the companion object, so callers can write
 * BluetoothUseCase.build(...).
 */
fun BluetoothUseCase.Factory.build(
    bluetoothRepository: BluetoothClientRepository,
    appInfoStoreRepository: AppInfoStoreRepository,
    resourceUseCase: ResourceUseCase
): BluetoothUseCase {
    return BluetoothUseCaseImpl(
        bluetoothRepository = bluetoothRepository,
        appInfoStoreRepository = appInfoStoreRepository,
        resourceUseCase = resourceUseCase
    )
}
