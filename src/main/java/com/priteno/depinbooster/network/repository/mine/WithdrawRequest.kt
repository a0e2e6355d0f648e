/*
 * Pairs a phone number with an amount given as text; neither field has a default.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class WithdrawRequest(
    val phoneNo: String,
    val amount: String
)
