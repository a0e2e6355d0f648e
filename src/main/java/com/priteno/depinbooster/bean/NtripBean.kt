/*
 * Serializable connection settings: ip, port (a string), mount point, user and password; @Keep
 * guards against shrinking.
 */
package com.priteno.depinbooster.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NtripBean(
    val ip: String,
    val port: String,
    val mountPoint: String,
    val user: String,
    val password: String
)
