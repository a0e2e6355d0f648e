/*
 * Holds serializable polling, prover-count and mode settings.
 */
package com.priteno.depinbooster.network.repository.config

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * kotlinx decoding fills any field missing from the input with its default.
 */
@Serializable
@Keep
data class IotexConfigInfo(
    val rpcInterval: Long = 60, // 轮询间隔 默认60
    val proverNum: Int = 5, // 默认5个
    val mode: Boolean = false,
)
