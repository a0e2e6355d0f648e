/*
 * Serializable binding payload with no defaults, so all six fields must be given when constructing
 * or decoding it.
 */
package com.priteno.depinbooster.network.repository.decevice

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DeviceBindRequest(
    val phoneNo: String,
    val hyfixNo: String,
    val hyfixNoCiphertext: String,
    val hyfixName: String,
    val wifiName: String,
    val installationDate: String
)
