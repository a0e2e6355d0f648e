package com.priteno.iotex.network.common

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 基础数据模型（通用响应封装）
 *
 * @param success     服务返回是否成功
 * @param statusCode  服务返回码
 * @param message     消息提示
 * @param data        数据
 */
@Serializable
@Keep
data class BaseResult<T>(
    val success: Boolean,
    val statusCode: Int,
    val message: String,
    val data: T? = null
)
