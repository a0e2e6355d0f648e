/*
 * Serializable holder pairing a phone number with a nickname and wallet address, all required
 * non-null strings.
 */
package com.priteno.depinbooster.network.repository.mine

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SetUserInfoRequest(
    val phoneNo: String,
    val userNicName: String,
    val walletAddress: String
)
