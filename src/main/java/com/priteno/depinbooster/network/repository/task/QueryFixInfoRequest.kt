/*
 * Serializable body holding a single hyfixNo string, preserved by @Keep.
 */
package com.priteno.depinbooster.network.repository.task

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class QueryFixInfoRequest(
    val hyfixNo: String
)
