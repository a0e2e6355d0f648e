package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The fields of one GGA sentence after its header, in sentence order; every field defaults to "".
 */
@Serializable
@Keep
data class GNGGAModel(
    val utcTime: String = "",
    val latitude: String = "",
    val latitudeHemisphere: String = "",
    val longitude: String = "",
    val longitudeHemisphere: String = "",
    val fixQuality: String = "",
    val satelliteNum: String = "",
    val hdop: String = "",
    val altitude: String = "",
    val altitudeUnit: String = "",
    val geoidSeparation: String = "",
    val geoidSeparationUnit: String = "",
    val differentialAge: String = "",
    val stationId: String = "",
    val checksum: String = ""
)
