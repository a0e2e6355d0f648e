package com.priteno.iotex.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so decoding JSON that lacks a field yields "" instead
 * of failing.
 */
@Keep
@Serializable
/**
 * Iotex DID 数据模型类
 * 
 * 用于存储 DID（去中心化身份）相关信息，包括身份标识、公钥、项目名称和签名。
 * 这个类使用 Kotlinx Serialization 进行序列化/反序列化。
 * 
 * @property did DID 标识符
 * @property puk 公钥
 * @property project_name 项目名称
 * @property signature 签名
 */
data class IotexDidModel(
    val did: String = "",             // DID 标识符
    val puk: String = "",             // 公钥
    val project_name: String = "",    // 项目名称
    val signature: String = ""         // 签名
)
