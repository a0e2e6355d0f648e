/*
 * Validates Solana address strings: a parsing error becomes a failed Result, while a parsed key
 * yields its on-curve check.
 */
package com.priteno.depinbooster.solana

import com.ixririo.publickey.SolanaPublicKey
import com.ixririo.publickey.isOnCurve

object SolanaHelper {
    suspend fun isValidSolanaAddress(address: String): Result<Boolean> {
        return runCatching {
            val publicKey = SolanaPublicKey.from(address)
            // 检查公钥是否在曲线上
            publicKey.isOnCurve()
        }
    }
}
