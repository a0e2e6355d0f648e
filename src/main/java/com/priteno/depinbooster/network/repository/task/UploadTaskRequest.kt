/*
 * Serializable data holding phoneNo, hyfixNo, hexagonId and taskNum; @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.priteno.depinbooster.network.repository.task

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UploadTaskRequest(
    val phoneNo: String,
    val hyfixNo: String,
    val hexagonId: String,
    val taskNum: Int,
)
