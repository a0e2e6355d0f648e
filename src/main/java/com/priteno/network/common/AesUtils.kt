/*
 * Produces a Base64 AES-CBC ciphertext of an MD5 fingerprint of the input text, not of the text
 * itself. The text is stripped of whitespace outside double-quoted sections, hashed and written as
 * lowercase hex. That hex is then encrypted with one shared Cipher whose key and IV both come from
 * the same constant.
 */
package com.priteno.network.common

import android.util.Base64

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    private const val AES_PASSWORD: String = "YOUR_AES_KEY_16B"
    private val CHARSET_UTF8: Charset = StandardCharsets.UTF_8
    private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    // 去除引号外的所有空白字符
    private fun replaceSymbol(input: String): String {
        // Quoted runs match first and are kept verbatim, while other whitespace runs are deleted,
        // so { "a b" : 1 } becomes {"a b":1}.
        return Regex("(\"[^\"]*\")|\\s+").replace(input) { matchResult ->
            if (matchResult.value.startsWith("\"")) matchResult.value else ""
        }.trim()
    }

    // One call at a time uses the shared cipher.
    @Synchronized
    fun encryptCBC(plaintext: String): Result<String> {
        return runCatching {
            val ivParameterSpec = IvParameterSpec(AES_PASSWORD.toByteArray(CHARSET_UTF8))
            val md5 = MessageDigest.getInstance("MD5")
            val newStr = replaceSymbol(plaintext)
            val bytes = md5.digest(newStr.toByteArray(CHARSET_UTF8))
            val sb = StringBuilder()
            for (b in bytes) {
                sb.append(String.format("%02x", b))
            }

            val enKey: SecretKey = SecretKeySpec(AES_PASSWORD.toByteArray(CHARSET_UTF8), "AES")
            // Re-initialising on every call resets the shared cipher, so no state carries over
            // between messages.
            cipher.init(Cipher.ENCRYPT_MODE, enKey, ivParameterSpec)
            // The 32 hex characters fill two blocks, so PKCS7 adds a third, and every output is 48
            // bytes, or 64 Base64 characters.
            val secretBytes = cipher.doFinal(sb.toString().toByteArray())

            Base64.encodeToString(secretBytes, Base64.NO_WRAP)
        }
    }
}
