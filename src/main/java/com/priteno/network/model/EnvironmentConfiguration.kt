/*
 * Holds the four host strings for one environment; @Keep stops code shrinking from removing it.
 */
package com.priteno.network.model

import androidx.annotation.Keep

@Keep
data class EnvironmentConfiguration(
    val apiHost: String,
    val s3Host: String,
    val iotexHost: String,
    val otaHost: String,
)
