package com.ixririo.publickey

/**
 * A public key, given by its raw bytes.
 */
interface PublicKey {
    val bytes: ByteArray
}
