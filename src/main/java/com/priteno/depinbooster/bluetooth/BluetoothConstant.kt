/*
 * Holds the default service UUID and the name-prefix test deciding which discovered devices get
 * listed.
 */
package com.priteno.depinbooster.bluetooth

import java.util.UUID

/**
 * 蓝牙服务UUID
 */
val bluetoothServiceUid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")


fun String?.isLiteRTKDevice() = if (this.isNullOrEmpty()) {
    false
} else {
    // Quotes are stripped before matching, so quoted names still match; null or empty gives false.
    this.replace("\"", "").startsWith("LiteRTK_")
            || this.replace("\"", "").startsWith("BOOSTER_")
            || this.replace("\"", "").startsWith("GEOPULSE_")
}
