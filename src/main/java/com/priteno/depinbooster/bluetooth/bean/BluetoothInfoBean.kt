/*
 * Pairs a device list with the time it was created, in milliseconds.
 */
package com.priteno.depinbooster.bluetooth.bean

import androidx.annotation.Keep

@Keep
data class BluetoothInfoBean(
    val bluetoothList: MutableList<BluetoothInfoDevice> = mutableListOf<BluetoothInfoDevice>(),
    val timestamp: Long = System.currentTimeMillis()
)
