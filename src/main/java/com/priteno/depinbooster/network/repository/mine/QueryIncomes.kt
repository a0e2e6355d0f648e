/*
 * Serializable holder of a phone number plus paging and sort settings; @Keep stops code shrinking
 * from removing it.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class QueryIncomes(
    val phoneNo: String, //手机号码
    val type: Int, //类型
    val page: Int, //页数
    val pageSize: Int, //页数Size
    val sort: Boolean, //是否排序
)
