/*
 * Cached H3 hexagon index with its coordinates; a missing longitude or latitude decodes as 0.0.
 */
package com.priteno.depinbooster.datastore.mode

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CacheDeviceLocationItemInfo(
    // h3六边形索引
    val h3HexagonIndex: String,
    // 经度
    val longitude: Double = 0.0,
    // 纬度
    val latitude: Double = 0.0
)
