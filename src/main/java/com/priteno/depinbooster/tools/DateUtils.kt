package com.priteno.depinbooster.tools

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
object DateUtils {
    fun currentDate(dateFormat: String = "yyyy/MM/dd" ): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat(dateFormat)
        return simpleDateFormat.format(Date())
    }
}
