/*
 * One income record, read with kotlinx.serialization; any field missing from the input keeps the
 * default shown here.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class IncomesItem(
    val type: Int = 1,
    val name: String = "",
    val details: String = "",
    val hyfixNo: String = "",
    val date: Long = 0L,
    val quantity: Int = 0,// 数量
)
