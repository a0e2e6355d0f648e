/*
 * Holds the state of the Wi-Fi change screen as read-only StateFlows backed by private mutable
 * ones. A scan through wifiManagerUtils fills the network list; picking a result or typing a
 * network name sets the SSID and password that sendConfigWifiCommand later reads. That send passes
 * the credentials over Bluetooth, calls changeWifi, then saves the chosen name into the stored
 * bind info and releases the NMEA state, in that order. The SSID and password must be set before
 * the send, since they are read only when its coroutine runs.
 */
package com.priteno.depinbooster.ui.device.wifi

import android.net.wifi.ScanResult
import androidx.lifecycle.ViewModel
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.rtk.DeviceStatesUaeCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.tools.WifiManagerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ChangeViewModel(
    private val nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    private val wifiManagerUtils: WifiManagerUtils,
    private val bluetoothUseCase: BluetoothUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val deviceStatesUaeCase: DeviceStatesUaeCase
) :
    ViewModel() {
    /**
     * Starts true through init and goes back to false when a scan result arrives or the view model
     * is cleared.
     */
    private val _checkPermissions = MutableStateFlow(false)
    val checkPermissions: StateFlow<Boolean> = _checkPermissions.asStateFlow()

    /**
     * Only setChechPermissions sets this to true, and only onCleared sets it back.
     */
    private val _clickRefreshWifi = MutableStateFlow(false)
    val clickRefreshWifi: StateFlow<Boolean> = _clickRefreshWifi.asStateFlow()

    /**
     * Marks a running scan: startScanWiFi sets it from its argument, and the scan callback resets
     * it to false.
     */
    private val _refreshWifi = MutableStateFlow(false)
    val refreshWifi: StateFlow<Boolean> = _refreshWifi.asStateFlow()

    private val _wifiList = MutableStateFlow<List<ScanResult>>(arrayListOf())
    val wifiList: StateFlow<List<ScanResult>> = _wifiList.asStateFlow()

    /**
     * SSID with quotes removed; an empty string means no network is chosen.
     */
    private val _selectWiFi = MutableStateFlow("")
    val selectWiFi: StateFlow<String> = _selectWiFi.asStateFlow()

    private val _wifiPassword = MutableStateFlow("")
    val wifiPassword: StateFlow<String> = _wifiPassword.asStateFlow()

    private val _inputNetwork = MutableStateFlow(false)
    val inputNetwork: StateFlow<Boolean> = _inputNetwork.asStateFlow()

    init {
        _checkPermissions.value = true
    }

    override fun onCleared() {
        super.onCleared()
        _checkPermissions.value = false
        _clickRefreshWifi.value = false
    }


    private fun completeDeviceBind() {
        // GlobalScope, like the send that calls this, so the save still runs once the screen is
        // closed and this view model cleared.
        GlobalScope.launch(Dispatchers.IO) {
            // When no bind info is stored yet, a default CacheDeviceBindInfo is used. Only
            // connectWifiName is replaced and all other stored fields are kept.
            val deviceBindInfo =
                (appInfoStoreRepository.deviceBindInfo.first() ?: CacheDeviceBindInfo()).copy(
                    connectWifiName = selectWiFi.value
                )
            appInfoStoreRepository.setDeviceBindInfo(deviceBindInfo, null)
            nmeaAnalyzeRepository.stateRelease()
        }
    }

    fun cancelSelectWiFi() {
        // Clearing the password too keeps the old password from being sent with a later, different
        // SSID.
        _selectWiFi.value = ""
        _wifiPassword.value = ""
    }

    fun inputNetwork(networkName: String, password: String) {
        _selectWiFi.value = networkName
        _wifiPassword.value = password
        // Closes the manual-entry dialog once its values are stored.
        showInputNetworkDialog(false)
    }

    fun inputWiFiPassword(password: String) {
        _wifiPassword.value = password
    }

    fun selectWiFi(scanResult: ScanResult) {
        // A quoted SSID such as "Home" becomes Home, and a null SSID becomes an empty string.
        _selectWiFi.value = scanResult.SSID?.replace("\"", "") ?: ""
    }

    fun sendConfigWifiCommand() {
        GlobalScope.launch(Dispatchers.IO) {
            // Both values are read when the coroutine runs, so changes made after the call still
            // reach the device.
            bluetoothUseCase.sendConfigWifiCommand(selectWiFi.value, wifiPassword.value)
            // Runs only after the send call returns; completeDeviceBind then starts its own
            // coroutine.
            deviceStatesUaeCase.changeWifi()
            completeDeviceBind()
        }

    }

    fun setChechPermissions() {
        _checkPermissions.value = true
        _clickRefreshWifi.value = true
    }

    fun showInputNetworkDialog(show: Boolean) {
        _inputNetwork.value = show
    }

    fun startScanWiFi(scan: Boolean) {
        // Even when scan is false, the scan still starts; only the flag differs.
        _refreshWifi.value = scan
        // The callback clears both flags and replaces the whole list with the new results.
        wifiManagerUtils.scanWifiList {
            _checkPermissions.value = false
            _refreshWifi.value = false
            _wifiList.value = it
        }
    }
}
