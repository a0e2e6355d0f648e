/*
 * Turns bytes into lowercase hex with no separator, for example [10, -1] becomes 0aff.
 */
package com.priteno.depinbooster.rtk

object RtcmAnalyze {
    fun ByteArray.toHex(): String {
        return joinToString("") { String.format("%02x", it) }
    }
}
