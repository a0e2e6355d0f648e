/*
 * Formats the current date or an epoch-millisecond timestamp as text in the device's default time
 * zone.
 */
package com.priteno.depinbooster.tools

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

@SuppressLint("SimpleDateFormat")
object DateUtils {
    fun currentDate(dateFormat: String = "yyyy/MM/dd" ): String {
        val simpleDateFormat = SimpleDateFormat(dateFormat)
        return simpleDateFormat.format(Date())
    }
}

@SuppressLint("NewApi")
fun Long.formatTimestamp():String{
    val date = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault()).toLocalDateTime()
    // Gives a locale-dependent month abbreviation and a 12-hour clock with an AM/PM marker, with
    // hour and minute zero-padded to two digits.
    val formatter = DateTimeFormatter.ofPattern("MMM d yyyy 'at' hh:mm a")
    return date.format(formatter)
}
