/*
 * Serializable collection of run lines with its own timestamp.
 */
package com.priteno.depinbooster.rtk.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The list timestamp is separate from each line's.
 */
@Keep
@Serializable
data class RunLineList(
    val runLineList: List<RunLineData> = arrayListOf(),
    val timestamp: Long = System.currentTimeMillis()
)
