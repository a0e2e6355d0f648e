/*
 * Adds an isOnCurve() check to byte arrays by delegating to TweetNaclFast.
 */
package com.elneria.salt

import com.ixririo.salt.TweetNaclFast

fun ByteArray.isOnCurve() = TweetNaclFast.isOnCurve(this)
