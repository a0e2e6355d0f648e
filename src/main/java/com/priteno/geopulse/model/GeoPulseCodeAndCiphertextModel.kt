/*
 * Serializable pairing of a device code and its ciphertext, timestamped in epoch milliseconds at
 * construction by default.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GeoPulseCodeAndCiphertextModel(
    val deviceCode: String = "",
    val deviceCodeCiphertext: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
