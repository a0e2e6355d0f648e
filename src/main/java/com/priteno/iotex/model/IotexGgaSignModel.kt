/*
 * Serializable record pairing a nonce and project ID with an IotexLatlngSignMode payload.
 */
package com.priteno.iotex.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Only payload lacks a default, so decoding fails without it.
 */
@Keep
@Serializable
data class IotexGgaSignModel(
    val nonce: Long = 0, // nonce
    val projectID: String = "", // 项目ID
    val payload: IotexLatlngSignMode // 载荷
)
