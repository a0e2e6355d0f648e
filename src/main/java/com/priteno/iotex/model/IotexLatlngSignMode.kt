/*
 * Serializable holder for a timestamp, latitude and longitude, each defaulting to zero.
 */
package com.priteno.iotex.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IotexLatlngSignMode(
    val timestamp: Long = 0,
    val latitude: Long = 0,
    val longitude: Long = 0,
)
