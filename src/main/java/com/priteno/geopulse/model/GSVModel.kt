/*
 * Holds one parsed GSV sentence's fields and checksum.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.NmeaType

/**
 * Defaults yield an invalid GPGSV record with no satellites.
 */
@Keep
data class GSVModel(
    val nmeaType: NmeaType = NmeaType.GPGSV,
    val valid: Boolean = false,
    val gsvAll: String = "",
    val gsvNo: String = "",
    val visibleSatelliteNum: Int = 0,
    val satelliteList: List<Satellite> = mutableListOf(),
    val checksum: String = "",
)
