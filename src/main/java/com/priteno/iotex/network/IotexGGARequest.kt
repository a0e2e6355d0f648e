/*
 * Serializable request body that pairs an IotexLatlngSignMode payload with a nonce, project ID and
 * signature string.
 */
package com.priteno.iotex.network

import androidx.annotation.Keep
import com.priteno.iotex.model.IotexLatlngSignMode
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IotexGGARequest(
    val nonce: Long,
    val projectID: String,
    val payload: IotexLatlngSignMode,
    val signature: String
)
