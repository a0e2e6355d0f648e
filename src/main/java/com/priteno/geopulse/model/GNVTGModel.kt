/*
 * Holds one course and speed record as raw strings, serializable through kotlinx.serialization.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates absent keys; only unitKnots can be reassigned.
 */
@Serializable
@Keep
data class GNVTGModel(
    val degreesTrue: String = "",
    val isTrue: String = "",
    val degreesMagnetic: String = "",
    val unitM: String = "",
    val knots: String = "",
    var unitKnots:String = "",
    val unitKmKr: String = "",
    val kilometersHour: String = "",
    val modeIndicator: String = "",
    val checksum: String = ""

)
