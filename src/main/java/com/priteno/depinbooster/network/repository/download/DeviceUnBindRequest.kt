package com.priteno.depinbooster.network.repository.download

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 设备解绑请求参数
 */
@Serializable
@Keep
data class DeviceUnBindRequest(
    val phoneNo: String,
    val hyfixNo: String = "",
    val hyfixNoCiphertext: String
)
