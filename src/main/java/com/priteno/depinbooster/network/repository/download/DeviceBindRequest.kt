package com.priteno.depinbooster.network.repository.download

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 设备绑定请求
 */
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
