package com.priteno.depinbooster.network.repository.download

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 设备绑定信息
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
