package com.priteno.iotex.network

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 *
 * hyfixNo	string	注册的hyfix号
 * deviceAddr	string	设备地址
 * diddoc	string	设备DID
 * userAddr	string	设备绑定用户的地址
 * domainHash	string	domain的hash
 * signature	string	对domainHash进行签名
 */
@Keep
@Serializable
data class IoTexRegisterRequest(
    val hyfixNo: String,
    val deviceAddr: String,
    val diddoc: String,
    val userAddr: String,
    val domainHash: String,
    val signature: String
)
