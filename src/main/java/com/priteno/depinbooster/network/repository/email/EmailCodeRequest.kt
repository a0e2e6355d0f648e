/*
 * One serializable body for every email call here; fields left unset stay empty strings.
 */
package com.priteno.depinbooster.network.repository.email

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class EmailCodeRequest(
    val phoneNo: String = "",
    val emailAddr: String = "",
    val type: String = "",
    val code: String = ""
)
