package com.priteno.depinbooster.network.repository.download

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 查询设备绑定状态请求参数
 */
@Serializable
@Keep
data class QueryDeviceBindRequest(
    val phoneNo: String,
    val hyfixNo: String = ""
)
