/*
 * Declares the device-binding operations and a dialog flag, which is read as a StateFlow and
 * written through its setter. Factory.build creates the implementation from Bluetooth, resource,
 * device-network and app-info store dependencies.
 */
package com.priteno.depinbooster.usecase

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import kotlinx.coroutines.flow.StateFlow

interface DeviceUseCase {

    /**
     * This empty companion serves only as a receiver, so DeviceUseCase.build(...) reads like a
     * constructor.
     */
    companion object Factory

    fun networkDeviceBindInfo()

    fun unbindDevice()

    val showBindDialog: StateFlow<Boolean>

    fun setShowBindDialog(isShow: Boolean)


    fun saveDeviceBindInfoAndConnect()
}

/**
 * Only this builder exposes the internal implementation; each call creates a new instance with its
 * own state flows.
 */
fun DeviceUseCase.Factory.build(
    bluetoothUseCase: BluetoothUseCase,
    resourceUseCase: ResourceUseCase,
    deviceRepository: DeviceRepository,
    appInfoStoreRepository: AppInfoStoreRepository,
): DeviceUseCase =
    DeviceUseCaseImpl(
        bluetoothUseCase,
        resourceUseCase,
        deviceRepository,
        appInfoStoreRepository
    )
