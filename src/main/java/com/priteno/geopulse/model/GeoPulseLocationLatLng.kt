/*
 * Serializable position fix pairing latitude and longitude with an RTK type; unset fields fall
 * back to 0.0, RTK_DEFAULT and the current epoch milliseconds.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.LocationType
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GeoPulseLocationLatLng(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val rtkType: LocationType = LocationType.RTK_DEFAULT, // RTK类型
    val timestamp: Long = System.currentTimeMillis()
)
