/*
 * Request body posted for the OTA version check; @Keep protects it from shrinking.
 */
package com.priteno.depinbooster.network.ota

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OtaRequest(
    val app: String,
    val apphwversion: String,
    val gnss: String,
    val gnsshwversion: String,
)
