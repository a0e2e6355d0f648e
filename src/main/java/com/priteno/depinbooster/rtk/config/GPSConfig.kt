/*
 * Maps NMEA satellite-view sentence types to a display color and a constellation name.
 * satelliteColor reads color resources, so it must run inside a composition.
 */
package com.priteno.depinbooster.rtk.config

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.priteno.depinbooster.R
import com.priteno.geopulse.config.NmeaType

@Composable
fun satelliteColor(nmeaType: NmeaType): Color {
    // Any type other than the four listed falls back to plain blue.
    return when (nmeaType) {
        NmeaType.GPGSV -> colorResource(id = R.color.gps_inside)
        NmeaType.GLGSV -> colorResource(id = R.color.glonass_inside)
        NmeaType.GAGSV -> colorResource(id = R.color.galileo_inside)
        NmeaType.GBGSV -> colorResource(id = R.color.beidou_inside)
        else -> Color.Blue
    }
}

fun satelliteName(nmeaType: NmeaType): String {
    // Any type not listed here is named QZSS, not just a QZSS one.
    return when (nmeaType) {
        NmeaType.GPGSV -> "GPS"
        NmeaType.GLGSV -> "Glonass"
        NmeaType.GAGSV -> "Galileo"
        NmeaType.GBGSV -> "BeiDou"
        else -> "QZSS"
    }
}
