package com.priteno.depinbooster.network.repository.decevice

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 解绑设备请求
 * @Keep 令混淆时 keep 该类，不进行混淆处理
 */
@Keep
@Serializable
data class DeviceUnBindRequest(
    val phoneNo: String,//	是	String	手机号
    val hyfixNo: String = "",//	否	String
    val hyfixNoCiphertext: String,//	是	String	加密后的 hyfixNo
)
