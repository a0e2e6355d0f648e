/*
 * Serializable cache record holding grouped satellite lists for a bar chart plus a flat satellite
 * list, both empty by default.
 */
package com.priteno.depinbooster.datastore.mode

import androidx.annotation.Keep

import com.priteno.geopulse.model.Satellite
import com.priteno.geopulse.model.SatelliteList

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CacheSatelliteInfo(
    val barChartSatelliteInfo: List<SatelliteList> = arrayListOf(),
    val satelliteList: List<Satellite> = arrayListOf()
)
