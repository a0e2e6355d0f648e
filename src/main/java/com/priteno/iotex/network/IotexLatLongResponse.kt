/*
 * Serializable payload of one taskID, required when decoding since it has no default.
 */
package com.priteno.iotex.network

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class IotexLatLongResponse(
    val taskID: String
)
