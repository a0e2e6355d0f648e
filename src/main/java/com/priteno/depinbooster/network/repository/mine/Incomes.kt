/*
 * One page of income records, plus the total page count.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Incomes(
    val pageTotal: Int = 1,
    val records: MutableList<IncomesItem> = mutableListOf(),
)
