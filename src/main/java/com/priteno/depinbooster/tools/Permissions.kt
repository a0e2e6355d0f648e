/*
 * Three functions each return a fresh Array<String> of permission names, reading
 * Build.VERSION.SDK_INT at every call rather than caching it. getPermissions keeps a fixed order:
 * location first, then Bluetooth, then notifications. So Android 11 and below get two entries,
 * Android 12 gets four, and Android 13 or later gets five.
 */
package com.priteno.depinbooster.tools

import android.Manifest
import android.os.Build

/**
 * The runtime permissions the app asks for: location (also needed for Wi-Fi scans), Bluetooth
 * scan/connect from Android 12 and notifications from Android 13.
 */
fun getPermissions(): Array<String> {
    val permissions = arrayListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        permissions.add(Manifest.permission.BLUETOOTH_SCAN)
        permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
    }
    // This is a separate check from the S block, not an else branch, so on Android 13 both blocks
    // run and both add their entries.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        permissions.add(Manifest.permission.POST_NOTIFICATIONS)
    }
    return permissions.toTypedArray()
}

/** Location only: what a Wi-Fi scan needs. */
fun getLocationPermissions(): Array<String> = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/** Notifications, asked for from Android 13; none before. */
fun getNotificationPermission(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()
