/*
 * Converts text to uppercase hex of its UTF-8 bytes and parses hex back into bytes.
 */
package com.priteno.depinbooster.tools

import java.math.BigInteger

object UTF8ToHexUtils {

    // 将字节数组转换为十六进制字符串
    private fun bytesToHex(bytes: ByteArray): String {
        // A width of two digits per byte keeps leading zeros, so a first byte of 0x0A still prints
        // as "0A".
        return String.format("%0${bytes.size shl 1}X", BigInteger(1, bytes))
    }

    // 将UTF-8字符串转换为十六进制字符串
    fun utf8ToHex(utf8String: String): String {
        val bytes = utf8String.toByteArray(Charsets.UTF_8)
        return bytesToHex(bytes)
    }

    // 将十六进制字符串转换为字节数组
    fun hexStringToByteArray(hexString: String): ByteArray {
        val len = hexString.length
        val data = ByteArray(len / 2)
        var i:Int = 0
        // An odd-length input drops its last character: "0A1" yields one byte, 0x0A.
        while (i + 1 < len) {
            data[i / 2] = hexString.substring(i, i + 2).toInt(16).toByte()
            i += 2
        }
        return data
    }
}
