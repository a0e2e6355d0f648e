package com.ixririo.salt

import java.math.BigInteger

object TweetNaclFast {
    private val P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19))
    // d = -121665 / 121666 mod p
    private val D = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(P)).mod(P)

    /**
     * True when the 32 bytes decode to an Ed25519 point, as point decompression (unpack) would:
     * x^2 = (y^2 - 1) / (d*y^2 + 1) must have a square root mod p.
     */
    fun isOnCurve(p: ByteArray): Boolean {
        if (p.size != 32) return false
        val le = p.reversedArray()
        le[0] = (le[0].toInt() and 0x7f).toByte()
        val y = BigInteger(1, le).mod(P)
        val y2 = y.multiply(y).mod(P)
        val u = y2.subtract(BigInteger.ONE).mod(P)
        val v = D.multiply(y2).add(BigInteger.ONE).mod(P)
        val x2 = u.multiply(v.modInverse(P)).mod(P)
        return x2.signum() == 0 || x2.modPow(P.subtract(BigInteger.ONE).shiftRight(1), P) == BigInteger.ONE
    }
}
