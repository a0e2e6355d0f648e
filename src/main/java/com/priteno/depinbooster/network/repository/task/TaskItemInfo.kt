/*
 * Serializable task item; every field has a default, so absent keys still decode.
 */
package com.priteno.depinbooster.network.repository.task

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Unset index stays -1; unset counts stay 0.
 */
@Keep
@Serializable
data class TaskItemInfo(
    val phoneNo: String = "",//手机号码
    val hyfixNo: String = "",//节点no
    val hexagonId: String = "",//六边形蜂巢id
    val index: Int = -1,//列表index
    val fixName: String = "",//fix名称
    val geodNum: Int = 0,//地理信任dnc分数
    val taskNum: Int = 0,//当前数量
    val maxTaskNum: Int = 0//总共可执行数量
)
