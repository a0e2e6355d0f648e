/*
 * Caches one device's binding record for kotlinx serialization, keeping every value, coordinates
 * included, as a string.
 */
package com.priteno.depinbooster.datastore.mode

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding fill missing keys: coordinates fall back to "--", other fields to empty.
 */
@Keep
@Serializable
data class CacheDeviceBindInfo(
    //连接的WiFi名称
    val connectWifiName: String = "",
    val deviceName: String = "",
    val deviceNo: String = "",
    val deviceCodeCiphertext: String = "",
    val bindDate: String = "",
    //经度
    val longitude: String = "--",
    //纬度
    val latitude: String = "--",
)
