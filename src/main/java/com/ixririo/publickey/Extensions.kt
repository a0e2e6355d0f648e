/*
 * Lets any PublicKey run the byte-array isOnCurve check on its bytes.
 */
package com.ixririo.publickey

import com.elneria.salt.isOnCurve

suspend fun PublicKey.isOnCurve(): Boolean = bytes.isOnCurve()
