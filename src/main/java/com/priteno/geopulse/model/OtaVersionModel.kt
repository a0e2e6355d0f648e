/*
 * Pairs the current and newest firmware versions for the app and for GNSS, with a timestamp.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to their defaults; timestamp defaults to the epoch milliseconds at
 * construction.
 */
@Serializable
@Keep
data class OtaVersionModel(
    val appFirmwareVersion: String = "",
    val newestAppFirmwareVersion: String = "",
    val gNSSFirmwareVersion: String = "",
    val newestGNSSFirmwareVersion: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
