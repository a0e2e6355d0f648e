/*
 * Serializable app configuration of a fix distance, two mode flags and an IotexConfigInfo; fields
 * absent from input keep their defaults.
 */
package com.priteno.depinbooster.network.repository.config

import androidx.annotation.Keep
import com.priteno.iotex.model.IotexConfigInfo
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppConfigInfo(
    val fixDistance: Int               = 200,
    val deviceMode: Boolean            = false,
    val iotex: IotexConfigInfo         = IotexConfigInfo(),
    val blockchainMode: Boolean        = false,
)
