package com.priteno.depinbooster.network.common

import kotlinx.serialization.Serializable

//类封装了 API 请求的通用响应状态和数据。
@Serializable
data class BaseResult<T>( //泛型
    val success: Boolean,    //代表请求成功
    val statusCode: Int,    //状态码
    val message: String,    //响应提示信息
    val data: T? = null    //响应数据
)
