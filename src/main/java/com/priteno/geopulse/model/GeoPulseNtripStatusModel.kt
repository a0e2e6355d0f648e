/*
 * Serializable NTRIP status snapshot, which defaults to NtripStatus.NON and carries a millisecond
 * timestamp.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.NtripStatus
import kotlinx.serialization.Serializable

/**
 * When the timestamp is omitted, it takes the wall-clock time at which each instance is built, so
 * decoded data lacking one gets the decode time.
 */
@Keep
@Serializable
data class GeoPulseNtripStatusModel(
    val ntripStatus: NtripStatus = NtripStatus.NON,
    val timestamp: Long = System.currentTimeMillis(),
)
