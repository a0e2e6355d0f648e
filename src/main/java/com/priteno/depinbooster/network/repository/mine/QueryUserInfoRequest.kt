/*
 * Serializable holder of only a phone number, kept from code shrinking by @Keep.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class QueryUserInfoRequest(
    val phoneNo: String
)
