// Stand-in helper for the RTCM 3 correction data that an NTRIP caster sends and a GNSS receiver takes in:
// the transport frame (preamble 0xD3, 10-bit length, CRC-24Q) and message 1005 (station antenna position).
package com.priteno.stubs.ntrip

import java.io.ByteArrayOutputStream
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.roundToLong

object Rtcm3 {
    const val PREAMBLE = 0xD3

    /** CRC-24Q (polynomial 0x1864CFB, initial value 0) over [bytes] from [from] to [to]. */
    fun crc24q(bytes: ByteArray, from: Int = 0, to: Int = bytes.size): Int {
        var crc = 0
        for (i in from until to) {
            crc = crc xor ((bytes[i].toInt() and 0xFF) shl 16)
            repeat(8) {
                crc = crc shl 1
                if (crc and 0x1000000 != 0) crc = crc xor 0x1864CFB
            }
        }
        return crc and 0xFFFFFF
    }

    /** Wraps [payload] in a transport frame. */
    fun frame(payload: ByteArray): ByteArray {
        require(payload.size < 1024)
        val out = ByteArrayOutputStream()
        out.write(PREAMBLE)
        out.write(payload.size shr 8 and 0x03)
        out.write(payload.size and 0xFF)
        out.write(payload)
        val crc = crc24q(out.toByteArray())
        out.write(crc shr 16 and 0xFF)
        out.write(crc shr 8 and 0xFF)
        out.write(crc and 0xFF)
        return out.toByteArray()
    }

    /** Length of the whole frame starting at [at], or -1 when its header is not complete yet. */
    fun frameLength(bytes: ByteArray, at: Int = 0): Int =
        if (bytes.size - at < 3) -1 else (((bytes[at + 1].toInt() and 0x03) shl 8) or (bytes[at + 2].toInt() and 0xFF)) + 6

    /** True when [frame] is one whole frame whose CRC matches. */
    fun isValid(frame: ByteArray): Boolean {
        if (frame.size < 6 || frame[0].toInt() and 0xFF != PREAMBLE || frameLength(frame) != frame.size) return false
        val crc = ((frame[frame.size - 3].toInt() and 0xFF) shl 16) or ((frame[frame.size - 2].toInt() and 0xFF) shl 8) or
            (frame[frame.size - 1].toInt() and 0xFF)
        return crc == crc24q(frame, 0, frame.size - 3)
    }

    /** Message number of a frame (first 12 bits of the payload). */
    fun messageNumber(frame: ByteArray): Int = ((frame[3].toInt() and 0xFF) shl 4) or ((frame[4].toInt() and 0xFF) shr 4)

    /** Reference station id of a frame (the 12 bits after the message number). */
    fun stationId(frame: ByteArray): Int = ((frame[4].toInt() and 0x0F) shl 8) or (frame[5].toInt() and 0xFF)

    /** Message 1005 for a station at WGS-84 [latitude], [longitude] (degrees) and ellipsoidal [height] (m). */
    fun message1005(stationId: Int, latitude: Double, longitude: Double, height: Double): ByteArray {
        val (x, y, z) = ecef(latitude, longitude, height)
        val bits = Bits()
        bits.put(1005, 12); bits.put(stationId.toLong(), 12); bits.put(0, 6)
        // These flags are fixed whatever station is given: the GPS, GLONASS and Galileo indicators
        // are always 1 and the reference-station indicator is 0. The ITRF realisation year in the
        // 6 bits above is always 0. The single-receiver-oscillator bit and the quarter-cycle
        // indicator further on are also always 0. A real station reports its own values in all of
        // these fields.
        bits.put(1, 1); bits.put(1, 1); bits.put(1, 1); bits.put(0, 1)
        bits.put((x * 10000).roundToLong(), 38); bits.put(0, 1); bits.put(0, 1)
        bits.put((y * 10000).roundToLong(), 38); bits.put(0, 2)
        bits.put((z * 10000).roundToLong(), 38)
        return frame(bits.toByteArray())
    }

    private fun ecef(latitude: Double, longitude: Double, height: Double): Triple<Double, Double, Double> {
        val a = 6378137.0
        val e2 = 6.69437999014e-3
        val lat = Math.toRadians(latitude)
        val lon = Math.toRadians(longitude)
        val n = a / sqrt(1 - e2 * sin(lat) * sin(lat))
        return Triple((n + height) * cos(lat) * cos(lon), (n + height) * cos(lat) * sin(lon), (n * (1 - e2) + height) * sin(lat))
    }

    private class Bits {
        private val bits = ArrayList<Boolean>()
        fun put(value: Long, width: Int) {
            for (i in width - 1 downTo 0) bits.add(value shr i and 1L == 1L)
        }
        fun toByteArray(): ByteArray = ByteArray((bits.size + 7) / 8) { b ->
            var v = 0
            for (i in 0 until 8) v = v shl 1 or (if (bits.getOrElse(b * 8 + i) { false }) 1 else 0)
            v.toByte()
        }
    }
}
