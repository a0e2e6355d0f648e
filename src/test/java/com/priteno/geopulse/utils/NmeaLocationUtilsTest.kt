/*
 * Checks parseGGADMS, which turns GGA latitude and longitude fields in degrees-and-minutes form,
 * with their hemisphere letters, into signed decimal degrees and DMS strings.
 */
package com.priteno.geopulse.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class NmeaLocationUtilsTest {
    @Test
    fun `GGA degrees and minutes become signed decimal degrees and DMS text`() {
        // 3113.82671 is 31° plus 13.82671′: 31 + 13.82671/60 = 31.230445, and 121 + 26.64344/60 =
        // 121.444057; the DMS seconds are 0.82671 × 60 = 49.60.
        val north = NmeaLocationUtils.parseGGADMS("3113.82671", "N", "12126.64344", "E")
        assertEquals(31.230445, north.latitude, 1e-6)
        assertEquals(121.444057, north.longitude, 1e-6)
        assertEquals("31°13.0′49.60\"N", north.latitudeDMS)
        assertEquals("121°26.0′38.61\"E", north.longitudeDMS)

        // S and W make the values negative: -(33 + 52.12/60) = -33.868667 and -(151 + 12.6/60) =
        // -151.21.
        val southWest = NmeaLocationUtils.parseGGADMS("3352.12000", "S", "15112.60000", "W")
        assertEquals(-33.868667, southWest.latitude, 1e-6)
        assertEquals(-151.21, southWest.longitude, 1e-6)
    }

    @Test
    fun `empty fields give zero`() {
        val empty = NmeaLocationUtils.parseGGADMS("", "", "", "")
        // A tolerance of zero: empty fields must give exactly 0.0.
        assertEquals(0.0, empty.latitude, 0.0)
        assertEquals(0.0, empty.longitude, 0.0)
    }
}
