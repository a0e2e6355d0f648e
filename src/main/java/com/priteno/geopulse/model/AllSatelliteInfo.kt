/*
 * Holds five SatelliteList fields in one serializable record; each field defaults to a new
 * SatelliteList() when omitted.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AllSatelliteInfo(
    val gpSatelliteList: SatelliteList = SatelliteList(),
    val glSatelliteList: SatelliteList = SatelliteList(),
    val gaSatelliteList: SatelliteList = SatelliteList(),
    val gbSatelliteList: SatelliteList = SatelliteList(),
    val gqSatelliteList: SatelliteList = SatelliteList()
)
