/*
 * Serializable record whose absent JSON fields decode to the declared defaults.
 */
package com.priteno.iotex.network

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class IotexInfo(
    val userAddr: String = "",
    val txHash: String = "",
    val ioID: Int = -1,
    val registerStatus: Int = 0
)
