/*
 * Holds one transaction record for kotlinx.serialization; because every field has a default, a
 * missing key decodes as empty text or zero.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TransactionsRecordsMode(
    val type: String = "",
    val date: Long = 0,
    val quantity: Int = 0,

    val transactionHash: String = "",
    val from: String = "",
    val to: String = "",
)
