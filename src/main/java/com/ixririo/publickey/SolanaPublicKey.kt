/*
 * Wraps exactly 32 bytes as a Solana public key that prints and parses as Base58. Equality and
 * hashing use byte content, so it equals any PublicKey holding the same bytes.
 */
package com.ixririo.publickey

import com.elneria.encoders.Base58
import kotlinx.serialization.Serializable

@Serializable(with = SolanaPublicKeySerializer::class)
class SolanaPublicKey(override val bytes: ByteArray): PublicKey {
    init {
        // Throws IllegalStateException for other sizes, including Base58 input that decodes to
        // another length.
        check(bytes.size == 32)
    }

    private val length = 32

    fun base58(): String = Base58.encodeToString(bytes)

    override fun equals(other: Any?) =
        (other is PublicKey) && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String = base58()

    companion object {
        fun from(base58: String): SolanaPublicKey = SolanaPublicKey(Base58.decode(base58))
    }
}
