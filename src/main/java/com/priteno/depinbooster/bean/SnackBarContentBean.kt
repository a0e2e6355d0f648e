/*
 * Snack bar message data; every field has a default, and timestamp defaults to the creation time
 * in epoch milliseconds.
 */
package com.priteno.depinbooster.bean

import androidx.annotation.Keep

@Keep
data class SnackBarContentBean(
    val showContent: String = "",
    val geonNum: String = "",
    val showType: SnackBarType = SnackBarType.GEOD_GAIN,
    val timestamp: Long = System.currentTimeMillis(),
)
