/*
 * Serializable device binding details tied to a phone number.
 */
package com.priteno.depinbooster.network.repository.decevice

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Only phoneNo is required; the other fields become empty strings when absent from decoded input.
 */
@Serializable
@Keep
data class DeviceBindInfoData(
    val phoneNo: String,
    val hyfixNo: String = "",
    val hyfixName: String = "",
    val wifiName: String = "",
    val installationDate: String = ""
)
