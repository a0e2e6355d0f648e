/*
 * Caches a device name together with its list of location entries for serialization.
 */
package com.priteno.depinbooster.datastore.mode

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The list is mutable and starts empty when absent from decoded data.
 */
@Keep
@Serializable
data class CacheDeviceLocationInfo(
    //设备名称
    val deviceName: String = "",
    //设备位置列表
    val deviceLocationList: MutableList<CacheDeviceLocationItemInfo> = mutableListOf()
)
