/*
 * Serializable holder of app and GNSS version and firmware strings; fields absent from input
 * decode as empty strings.
 */
package com.priteno.depinbooster.network.ota

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OtaVersion(
    val appversion  : String = "",
    val appfirmware : String = "",
    val gnssversion    : String = "",
    val gnssfirmware   : String = "",
)
