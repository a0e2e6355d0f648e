/*
 * Serializable data holding fixName and geodNum; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.priteno.depinbooster.network.repository.task

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UploadTaskResponse(
    val fixName: String,
    val geodNum: Int,
)
