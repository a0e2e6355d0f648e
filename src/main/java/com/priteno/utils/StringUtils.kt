/*
 * Helpers that strip spaces or line breaks and cut a string at a marker, plus an extension that
 * shortens long strings.
 */
package com.priteno.utils

object StringUtils {
    /**
     * 刪除特殊符號： 空格
     *
     */
    fun removeSpecialSymbol(originalStr: String): String {
        return originalStr.replace(" ", "")
    }

    /**
     * 刪除特殊符號： 換行鍵
     *
     */
    fun removeLineFeed(originalStr: String): String {
        // Only CRLF and LF pairs are removed; a lone \r stays.
        return "\r\n|\n".toRegex().replace(originalStr, "")
    }

    /**
     * 砍斷字串： 第一個
     *
     */
    fun cutOutStringFirst(
        originalStr: String,
        marker: String
    ): String {

        // If the marker is absent, the whole string is returned.
        return originalStr.split(marker).first()
    }

    /**
     * 砍斷字串： 最後一個
     *
     */
    fun cutOutStringEnd(
        originalStr: String,
        marker: String
    ): String {
        // Uses the first occurrence: "a=b=c" with "=" gives "b=c", and a missing marker gives "".
        val markerIndex = originalStr.indexOf(marker)
        return if (markerIndex != -1) {
            originalStr.substring(markerIndex + marker.length)
        } else ""
    }
}

fun String.ellipsis(): String {
    // Strings of 10 or fewer characters are returned unchanged; "abcdefghijkl" becomes
    // "abcdef...ijkl".
    if (this.length > 10) {
        val top = this.substring(0, 6)
        val end = this.substring(this.length - 4, this.length)
        return "$top...$end"
    }
    return this
}
