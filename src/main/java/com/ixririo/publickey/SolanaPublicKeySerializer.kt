/*
 * Serializes a SolanaPublicKey as its raw bytes through a ByteStringSerializer built with 32,
 * reusing that serializer's descriptor.
 */
package com.ixririo.publickey

import com.ixririo.serialization.ByteStringSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SolanaPublicKeySerializer : KSerializer<SolanaPublicKey> {
    private val delegate = ByteStringSerializer(32)
    override val descriptor: SerialDescriptor = delegate.descriptor
    /**
     * The decoded array goes through the SolanaPublicKey constructor, so any array that is not 32
     * bytes fails there.
     */
    override fun deserialize(decoder: Decoder) =
        SolanaPublicKey(decoder.decodeSerializableValue(delegate))

    override fun serialize(encoder: Encoder, value: SolanaPublicKey) =
        encoder.encodeSerializableValue(delegate, value.bytes)
}
