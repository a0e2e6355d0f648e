package com.priteno.utils

fun String.ellipsis(): String {
    // Strings over ten chars keep 6 head and 4 tail chars: "abcdefghijkl" becomes "abcdef...ijkl".
    if (this.length > 10) {
        val top = this.substring(0, 6)
        val end = this.substring(this.length - 4, this.length)
        return "$top...$end"
    }
    return this
}
