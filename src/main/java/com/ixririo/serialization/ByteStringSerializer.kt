package com.ixririo.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * A byte string of a fixed length, written as its bytes one by one with no length prefix.
 */
class ByteStringSerializer(private val length: Int) : KSerializer<ByteArray> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ByteString$length") {
        repeat(length) { element("$it", Byte.serializer().descriptor) }
    }

    override fun serialize(encoder: Encoder, value: ByteArray) {
        require(value.size == length) { "Expected $length bytes, got ${value.size}" }
        encoder.encodeStructure(descriptor) {
            value.forEachIndexed { i, b -> encodeByteElement(descriptor, i, b) }
        }
    }

    override fun deserialize(decoder: Decoder): ByteArray = decoder.decodeStructure(descriptor) {
        val bytes = ByteArray(length)
        if (decodeSequentially()) {
            for (i in 0 until length) bytes[i] = decodeByteElement(descriptor, i)
        } else {
            while (true) {
                val i = decodeElementIndex(descriptor)
                if (i == CompositeDecoder.DECODE_DONE) break
                bytes[i] = decodeByteElement(descriptor, i)
            }
        }
        bytes
    }
}
