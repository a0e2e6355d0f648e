/*
 * Declares a parser fed one GSV sentence per nmeaGsvData call, whose result is read from
 * allSatelliteList.
 */
package com.priteno.geopulse.repository

import com.priteno.geopulse.model.AllSatelliteInfo
import kotlinx.coroutines.flow.StateFlow

interface SatelliteAnalyzeRepository {
    /**
     * All constellations share one StateFlow of AllSatelliteInfo.
     */
    val allSatelliteList: StateFlow<AllSatelliteInfo>

    fun nmeaGsvData(nmeaData: String, nmeaStart: String, isDataEnd: Boolean)
}
