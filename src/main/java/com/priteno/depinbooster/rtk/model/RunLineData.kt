/*
 * Serializable record of one run line: GeoPulse points, their location type and a millisecond
 * timestamp.
 */
package com.priteno.depinbooster.rtk.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.LocationType
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to these defaults, with timestamp taking the construction time.
 */
@Keep
@Serializable
data class RunLineData(
    val pointList: List<GeoPulseLocationLatLng> = arrayListOf(),
    val rtkType: LocationType = LocationType.RTK_DEFAULT,
    val timestamp: Long = System.currentTimeMillis()
)
