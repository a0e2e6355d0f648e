package com.priteno.depinbooster.network.repository.decevice

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 查询设备绑定状态
 * @Keep 令混淆时 keep 该类，不进行混淆处理
 */
@Keep
@Serializable
data class QueryDeviceBindRequest(
    val phoneNo: String,//	是	String	手机号
    val hyfixNo: String = "",//	否	String
)
