/*
 * Wraps Wi-Fi scanning behind a callback. scanWifiList stores the callback, replaces any pending
 * receiver, registers for the scan-results broadcast and starts a scan; when the broadcast
 * arrives, the inner receiver collects the results and passes them to that callback. The receiver
 * unregisters itself while collecting, so each registration delivers at most one result list, and
 * a newer call replaces the callback of an older one. The callback and the receiver are instance
 * state shared by these steps.
 */
package com.priteno.depinbooster.tools

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.priteno.utils.LogUtils
import com.priteno.utils.StringUtils

/**
 * WiFiManager 放到一个类中，外部就不需要再次关注wifi的状态获取
 */
/**
 *  @SuppressLint : 抑制编译器过度警告
 *  总之：抑制IDE 提示，因为WiFi一调权限很严。
 */
@SuppressLint("MissingPermission")
class WifiManagerUtils(private val context: Context) {

    fun getContext():Context{
        return context
    }
    //  MissingPermission， WifiManager 的扫描必须检测权限。

    fun scanWifiList(callbackResult: (List<ScanResult>) -> Unit ){
        mCallbackResult = callbackResult // callbackResult 回调函数注册
        // A receiver still waiting for an earlier scan's results is unregistered first.
        mWifiReceiver?.let { runCatching { context.unregisterReceiver(it) } }
        mWifiReceiver = WifiBroadcastReceiver()
        val filter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        context.registerReceiver(mWifiReceiver,filter)
        wifiManager.startScan()
        LogUtils.d("wifi receiver ->")
    }
    private var mCallbackResult: (List<ScanResult>) -> Unit = { }
    private fun  getScanWifiResult():List<ScanResult>{
        try {
            // Unregistering here makes the receiver one-shot; any failure, such as the receiver
            // already being unregistered, is swallowed.
            context.unregisterReceiver(mWifiReceiver)
        }catch (e:Throwable){
            // 接收器可能未注册，忽略
        }
        val scanResultList = wifiManager.scanResults
        val reLinkedList = mutableListOf<ScanResult>() // 装配return.
        // Keeps entries whose SSID is non-empty after StringUtils.removeSpecialSymbol, then drops
        // repeated SSIDs, keeping the first entry in scan order.
        scanResultList.map { sr ->
            // SSID ：扫描到的wifi 的ID, 只有大于0的才添加
            if(StringUtils.removeSpecialSymbol(sr.SSID).isNotEmpty()) {
                // 去重复
                var flag: Boolean  = false
                if(reLinkedList.size > 0)
                   reLinkedList.map {
                       if(sr.SSID == it.SSID)
                           flag = true
                   }
                if(!flag) reLinkedList.add(sr)
            }
        }
        return reLinkedList
    }

    // 懒加载获取 WifiManager
    private val wifiManager: WifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private var mWifiReceiver: WifiBroadcastReceiver? = null //wifi 广播
    inner class WifiBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the scan-results action is acted on; any other action is logged and ignored.
            val action = intent!!.action ?: return
            LogUtils.d("wifi receiver ->" + action)
            when(action){
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ->{
                    val scanWifiList = getScanWifiResult()
                    mCallbackResult(scanWifiList)
                }
            }
        }
    }
}

/**
 * Returns a new instance on every call.
 */
fun bulidWifiManageUtils(context: Context):WifiManagerUtils{
    return WifiManagerUtils(context)
}
