package com.priteno.depinbooster.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Singles: one adapter, one GATT link and one client shared by every consumer.
 */
val bluetoothModule = module {
    single<BluetoothAdapter> {
        (androidContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }
    single<BluetoothBleRepository> {
        BluetoothBleRepositoryImpl(
            mContext = androidContext(),
            bluetoothAdapter = get(),
            fileManageRepository = get()
        )
    }
    single<BluetoothClientRepository> {
        BluetoothClientRepositoryImpl(androidContext(), get(), get(), get())
    }
}
