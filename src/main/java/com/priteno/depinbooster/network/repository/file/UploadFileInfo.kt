/*
 * Holds the metadata for one file upload: ids, coordinates as strings, start and end values, and
 * file location.
 */
package com.priteno.depinbooster.network.repository.file

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UploadFileInfo(
    val hyfixNo: String,
    val phoneNo: String,
    val longitude: String,
    val latitude: String,
    val start: Long,
    val end: Long,
    val fileName: String,
    val filePath: String
)
