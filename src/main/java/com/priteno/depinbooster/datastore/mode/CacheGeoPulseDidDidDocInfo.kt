/*
 * Cached DID and its document; a missing timestamp takes the current time at construction or
 * decoding.
 */
package com.priteno.depinbooster.datastore.mode

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CacheGeoPulseDidDidDocInfo(
    // Did
    val did: String = "",
    // DidDoc
    val didDoc: String = "",
    // 时间戳
    val timestamp: Long = System.currentTimeMillis(),
)
