package com.priteno.depinbooster.tools

import android.annotation.SuppressLint
import compat.LocationApiHelper
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

@SuppressLint("NewApi")
fun Long.formatTimestamp():String{
    // The receiver is epoch milliseconds, shown as local time in the device's current zone.
    val date = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault()).toLocalDateTime()
    val formatter = LocationApiHelper.createDateFormatter()
    return date.format(formatter)
}
