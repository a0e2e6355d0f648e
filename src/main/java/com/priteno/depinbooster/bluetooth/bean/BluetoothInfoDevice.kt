/*
 * Serializable record of a Bluetooth device with its address, name, type and bond flag. It is
 * built either field by field or from an Android BluetoothDevice, whose integer type code is
 * mapped onto the Type enum.
 */
package com.priteno.depinbooster.bluetooth.bean

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BluetoothInfoDevice(
    val address: String,
    val name: String,
    val type: Type,
    val bonded: Boolean
) {

    enum class Type(val value: Int) {
        CLASSIC(value = BluetoothDevice.DEVICE_TYPE_CLASSIC),
        BLE(value = BluetoothDevice.DEVICE_TYPE_LE),
        DUAL(value = BluetoothDevice.DEVICE_TYPE_DUAL),
        UNKNOWN(value = -1)
    }

    companion object {
        /**
         * Linear search over the Type entries; a code with no match, such as DEVICE_TYPE_UNKNOWN,
         * falls back to UNKNOWN.
         */
        private fun Int.typeOf(): Type {
            Type.entries.forEach {
                if (it.value == this) {
                    return it
                }
            }
            return Type.UNKNOWN
        }
    }

    /**
     * A null device name is stored as an empty string, because name is non-null here.
     */
    @SuppressLint("MissingPermission")
    constructor(device: BluetoothDevice, bonded: Boolean) : this(
        device.address,
        device.name ?: "",
        device.type.typeOf(),
        bonded
    )
}
