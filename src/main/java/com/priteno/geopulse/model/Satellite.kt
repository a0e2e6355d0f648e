/*
 * Carries one satellite's NMEA satellites-in-view values as raw strings, with a default for every
 * field so kotlinx serialization can fill in missing ones.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.NmeaType
import kotlinx.serialization.Serializable

/**
 * Only satelliteElevation is a var and can be reassigned in place; the other fields can change
 * only through copy().
 */
@Keep
@Serializable
data class Satellite(
    /**
     * 卫星类型
     */
    val nmeaType: NmeaType = NmeaType.GPGSV,
    /**
     * 是否展示
     */
    val display: Boolean = true,

    /**
     * 卫星序号
     * （Satellite Sequence Number）
     */
    val satelliteSequence: String = "",

    /**
     * 卫星仰角
     * （Satellite Elevation Angle）
     * 角度值:0~90
     */
    var satelliteElevation: String = "",

    /**
     * 卫星方位角
     * （Satellite Azimuth Angle）
     * 角度值:0~359
     */
    val satelliteBitAngle: String = "",

    /**
     * 信噪比
     * （Signal-to-Noise Ratio）
     */
    val snr: String = ""
)
