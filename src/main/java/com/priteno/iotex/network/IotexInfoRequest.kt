/*
 * Serializable single-field payload; deviceAddr has no default, so decoding requires it.
 */
package com.priteno.iotex.network

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class IotexInfoRequest(
    val deviceAddr: String
)
