/*
 * Immutable, serializable snapshot of one device position, with decimal coordinates, altitude, DMS
 * text and location type.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.LocationType
import kotlinx.serialization.Serializable

/**
 * When serialized input omits a field, its default is used; timestamp defaults to when the object
 * is built.
 */
@Serializable
@Keep
data class DeviceLocationInfo(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = 0.0,
    val latitudeDMS: String = "--",
    val longitudeDMS: String = "--",
    val locationType: LocationType = LocationType.RTK_DEFAULT,
    val timestamp: Long = System.currentTimeMillis()
)
