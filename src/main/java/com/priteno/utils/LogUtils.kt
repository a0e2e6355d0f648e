/*
 * Sends the app's log lines through android.util.Log under one fixed tag.
 */
package com.priteno.utils

import android.util.Log

/**
 * The app's log: errors always go to logcat, info and debug lines only after init(true).
 */
object LogUtils {
    private const val TAG = "DePinBooster"
    /**
     * This flag is held in the object, so any later init call replaces it for the whole process.
     */
    private var debug = false

    fun init(debug: Boolean) {
        this.debug = debug
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun i(msg: String) {
        if (debug) Log.i(TAG, msg)
    }

    fun d(msg: String) {
        if (debug) Log.d(TAG, msg)
    }
}
