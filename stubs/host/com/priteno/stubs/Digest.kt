// Hashing shared by the stand-ins.
package com.priteno.stubs

import java.security.MessageDigest

/** SHA-256 of [bytes]. */
internal fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
