/*
 * Holds one position record as text fields, each defaulting to an empty string, and can be
 * serialized with kotlinx.serialization.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GNGLLModel(
    val latitude: String = "",
    val latitudeHemisphere: String = "",
    val longitude: String = "",
    val longitudeHemisphere: String = "",
    var utcTime: String = "",
    val locationState: String = "",
    val modeIndicator: String = "",
    val checksum: String = "",
)
