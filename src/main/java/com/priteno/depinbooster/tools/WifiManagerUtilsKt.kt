package com.priteno.depinbooster.tools

import android.content.Context

/**
 * Each call creates a separate instance with its own receiver and callback.
 */
fun bulidWifiManageUtils(context: Context):WifiManagerUtils{
    return WifiManagerUtils(context)
}
