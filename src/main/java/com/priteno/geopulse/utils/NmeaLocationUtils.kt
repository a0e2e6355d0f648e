/*
 * Converts NMEA coordinate strings in degrees-and-minutes form into signed decimal degrees and
 * degree-minute-second display text. parseGGADMS runs each coordinate through
 * convertNMEADecimalToDMS, rebuilds the decimal value with dmsToDecimal, applies the hemisphere
 * sign and formats the text with keep2decimal. The object keeps no state.
 */
package com.priteno.geopulse.utils

import com.priteno.geopulse.model.DeviceLocationInfo
import java.util.Locale

/**
 *object object关键字，表示这是一个单例对象（Singleton Object）
 */
object NmeaLocationUtils {
    /**
     * 将 NMEA 经纬度转换为度分秒
     *比如 latitudeDM 的传入值 3113.82671，对应为 31.23044°
     */
    private fun convertNMEADecimalToDMS(
        dm: String,
        isLongitude: Boolean = false
    ): Pair<Int, Pair<Double, Double>> {
        // Empty input yields all zeros, so a missing coordinate becomes 0.0 rather than an error.
        if (dm.isEmpty()) {
            return Pair(0, Pair(0.0, 0.0))
        } else {
            var wholeMinutes: Double
            var seconds: Double
            // Latitude has two degree digits and longitude three; input shorter than that makes
            // substring throw, while unparsable digits fall back to 0.
            val index: Int = if (isLongitude) {
                3
            } else {
                2
            }
            val degrees: Int = dm.substring(0, index).toIntOrNull() ?: 0
            val minutes: Double = dm.substring(index).toDoubleOrNull() ?: 0.0
            wholeMinutes = minutes.toInt().toDouble()
            // For 3113.82671: degrees 31, minutes 13.82671, wholeMinutes 13.0, seconds 0.82671 ×
            // 60 = 49.6026.
            seconds = (minutes - wholeMinutes) * 60.0
            return Pair(degrees, Pair(wholeMinutes, seconds))
        }
    }

    /**
     * 将度分秒转换为十进制度数：
     * 度 + (分/60) + (秒/3600)
     */
    private fun dmsToDecimal(degrees: Int, minutes: Double, seconds: Double): Double =
        degrees + minutes / 60 + seconds / 3600


    /**
     * keep2decimal 是一个 Kotlin 中的函数，其作用是用于将一个双精度浮点数(Double) 保留两位小数，并返回一个字符串形式的结果。
     * 用法：
     * keep2decimal(input)
     * 可以将 input 四舍五入为两位小数，并返回一个与该小数等效的字符串形式。
     */
    private fun keep2decimal(input: Double): String {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; 49.6026
        // becomes "49.60".
        return String.format(Locale.US, "%.2f", input)
    }

    /**
     * 获取经纬度
     * 3113.82671,N,12126.64344,E
     */
    fun parseGGADMS(
        latitudeDM: String,
        latitudeUnit: String,
        longitudeDM: String,
        longitudeUnit: String
    ): DeviceLocationInfo {
        //NMEA 经纬度转换为度、分、秒
        val (latDegrees: Int, latMinutesSeconds: Pair<Double, Double>) = convertNMEADecimalToDMS(
            latitudeDM
        )
        val (lonDegrees: Int, lonMinutesSeconds: Pair<Double, Double>) = convertNMEADecimalToDMS(
            longitudeDM,
            true
        )
        val (latMinutes: Double, latSeconds: Double) = latMinutesSeconds
        val (lonMinutes: Double, lonSeconds: Double) = lonMinutesSeconds
        //度、分、秒表示转换为十进制数
        var latitudeDecimal = dmsToDecimal(latDegrees, latMinutes, latSeconds)
        // Latitude 31 + 13/60 + 49.6026/3600 ≈ 31.230445; longitude 121 + 26/60 + 38.6064/3600 ≈
        // 121.444057.
        var longitudeDecimal = dmsToDecimal(lonDegrees, lonMinutes, lonSeconds)
        // Units are compared exactly, so only upper-case S or W negate a value; either letter
        // negates both latitude and longitude.
        val longitudeDecorated = if (longitudeUnit == "S" || longitudeUnit == "W") {
            -longitudeDecimal
        } else {
            longitudeDecimal
        }
        val latitudeDecorated = if (latitudeUnit == "S" || latitudeUnit == "W") {
            -latitudeDecimal
        } else {
            latitudeDecimal
        }
        //经度英文+东西
        val longitude =
            lonDegrees.toString() + "°" + lonMinutes + "′" + keep2decimal(lonSeconds) + "\"" + longitudeUnit
        //维度英文+南北
        val latitude =
            latDegrees.toString() + "°" + latMinutes + "′" + keep2decimal(latSeconds) + "\"" + latitudeUnit
        // The texts print minutes as a Double, so 3113.82671,N gives 31°13.0′49.60"N and
        // 12126.64344,E gives 121°26.0′38.61"E.
        return DeviceLocationInfo(
            latitudeDecorated,
            longitudeDecorated,
            0.0,
            latitude,
            longitude
        )
    }
}
