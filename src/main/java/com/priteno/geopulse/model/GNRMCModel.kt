/*
 * Holds the fields of one GNRMC positioning record as raw, unparsed strings, so any numeric
 * conversion is left to the caller.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GNRMCModel(
    var utcTime: String = "",           // UTC时间
    val locationState: String = "",       // 定位状态
    val latitude: String = "",          // 纬度
    val latitudeHemisphere: String = "",     // 纬度半球
    val longitude: String = "",         // 经度
    val longitudeHemisphere: String = "",    // 经度半球
    val groundSpeed: String = "",       // 地面速率
    val groundCourse: String = "",      // 地面航向
    val utcDate: String = "",           // UTC日期
    val magneticVariation: String = "",     // 磁偏角
    val declination: String = "",
    val modeIndicator: String = "",         // 模式指示
    val navStatus: String = "",           // 导航状态
    val checksum: String = ""           // 校验和
)
