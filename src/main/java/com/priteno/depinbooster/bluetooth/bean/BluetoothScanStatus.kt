/*
 * Scan on/off flag, stamped with its creation time.
 */
package com.priteno.depinbooster.bluetooth.bean

import androidx.annotation.Keep

@Keep
data class BluetoothScanStatus(
    val scanning: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
)
