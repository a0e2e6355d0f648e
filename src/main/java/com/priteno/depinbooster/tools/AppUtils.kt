/*
 * Stateless Android helpers for reading the device's ANDROID_ID, converting between pixels and
 * density-independent pixels with rounding, making short random tokens, and comparing
 * dot-separated version strings segment by segment.
 */
package com.priteno.depinbooster.tools

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

object AppUtils {
    @SuppressLint("HardwareIds")
    fun uniqueID(context: Context): String {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest value: 33 px at density 2.0 gives
        // 16.5 + 0.5 = 17.
        return (pxValue / scale + 0.5f).toInt()
    }

    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Same rounding: 10 dip at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dipValue * scale + 0.5f).toInt()
    }

    fun generateRandomStringWithUUID(): String {
        val uuid = UUID.randomUUID().toString().replace("-", "")
        // Keeps only the first 8 of the 32 hex characters.
        return uuid.substring(0, 8)
    }

    /**
     * True only when newVersion is strictly higher; missing or non-numeric segments count as 0, so
     * "1.2" vs "1.2.1" returns true at the third segment and "1.2" vs "1.2.0" returns false.
     */
    fun compareVersions(currentVersion: String  , newVersion: String):Boolean{
        if(currentVersion.isEmpty() || newVersion.isEmpty())return false
        if(newVersion.contains("ERR"))return false
        val currentParts = currentVersion.split(".")
        val newParts = newVersion.split(".")
        val maxLength = maxOf(currentParts.size, newParts.size)
        for (i in 0 until maxLength) {
            val currentPart = currentParts.getOrNull(i)?.toIntOrNull() ?: 0
            val newPart = newParts.getOrNull(i)?.toIntOrNull() ?: 0
            if (currentPart != newPart) {
                return currentPart < newPart
            }
        }
        return false
    }

    /**
     * Unlike compareVersions, equal versions return true; after zero padding "1.10" vs "1.9"
     * compares 10 > 9 and returns true.
     */
    fun isVersionGreaterOrEqual(version: String, target: String): Boolean {
        val parts1 = version.split(".").map { it.toIntOrNull() ?: 0 }
        val parts2 = target.split(".").map { it.toIntOrNull() ?: 0 }

        // 对齐两个版本号的长度
        val maxLength = maxOf(parts1.size, parts2.size)
        val alignedParts1 = parts1 + List(maxLength - parts1.size) { 0 }
        val alignedParts2 = parts2 + List(maxLength - parts2.size) { 0 }

        // 逐段比较
        for ((part1, part2) in alignedParts1.zip(alignedParts2)) {
            if (part1 > part2) return true
            if (part1 < part2) return false
        }

        // 如果所有部分都相等，则 version == target
        return true
    }

}
