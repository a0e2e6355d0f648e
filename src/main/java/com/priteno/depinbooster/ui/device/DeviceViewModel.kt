/*
 * View model for the device screen. It exposes the bound device list, the device location and a
 * remove-device dialog flag as state flows, and passes through Bluetooth, Wi-Fi, NTRIP,
 * connect-mode and GEODNET state from the injected use cases. On creation it starts collecting the
 * stored bind info and location into its own flows. Removing a device disconnects Bluetooth, sends
 * an unbind request, and then, in the block applied to the result, disconnects NTRIP and clears
 * stored device data. Both onRemoveDevice and sendNtripSetting read the first bound device, so
 * they expect the list to be non-empty.
 */
package com.priteno.depinbooster.ui.device

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.network.repository.decevice.DeviceUnBindRequest
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.rtk.DeviceStatesUaeCase
import com.priteno.depinbooster.rtk.HyfixCommand
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import java.util.Locale

class DeviceViewModel(
    private val bluetoothUseCase: BluetoothUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val sharePreferenceUseCase: SharePreferenceUseCase,
    private val deviceStatesUseCase: DeviceStatesUaeCase,
    private val deviceRepository: DeviceRepository,
    private val resourceUseCase: ResourceUseCase,
    private val rtcmUseCase: RtcmUseCase
) : ViewModel() {

    private val _removeDevice = MutableStateFlow<Boolean>(false)
    val removeDevice = _removeDevice.asStateFlow()

    /**
     * Holds at most one entry, because getDeviceBindInfo wraps a single nullable stored value. It
     * is empty while nothing is bound.
     */
    private val _bindDeviceInfo = MutableStateFlow<List<CacheDeviceBindInfo>>(mutableListOf())
    val bindDeviceInfo = _bindDeviceInfo.asStateFlow()

    private val _deviceLocation = MutableStateFlow<DeviceLocationInfo>(DeviceLocationInfo())
    val deviceLocation = _deviceLocation.asStateFlow()

    val bluetoothStates = bluetoothUseCase.bluetoothStates

    val wifiStates = deviceStatesUseCase.wifiStates
    val ntripStates = deviceStatesUseCase.ntripStates

    val geodnetConnectMode = appInfoStoreRepository.geodnetConnectMode

    val geodNetStatus = rtcmUseCase.geodNetStatus

    /**
     * Both collectors run in viewModelScope until the view model is cleared.
     */
    init {
        getDeviceBindInfo()
        observeDeviceLocation()
    }

    private fun observeDeviceLocation() {
        viewModelScope.launch {
            appInfoStoreRepository.deviceLocation.collectLatest { info ->
                _deviceLocation.value = info
            }
        }
    }


    /**
     * Toggles the dialog flag, turns navigation off, then clears stored device info. The cleared
     * store feeds back through getDeviceBindInfo into bindDeviceInfo.
     */
    private fun clearCacheData() {
        viewModelScope.launch {
            showRemoveDeviceDialog()
            resourceUseCase.setStartNavigation(false)
            appInfoStoreRepository.clearDeviceInfo()
        }
    }

    private fun getDeviceBindInfo() {
        viewModelScope.launch {
            appInfoStoreRepository.deviceBindInfo.collectLatest { info ->
                LogUtils.e("device info ------>   ${info}")
                // A null stored value gives an empty list, and any other value gives a one-element
                // list.
                val infos = mutableListOf<CacheDeviceBindInfo>()
                info?.let { infos.add(it) }
                _bindDeviceInfo.value = infos
            }
        }
    }

    fun onRemoveDevice() {
        viewModelScope.launch {
            // first() throws NoSuchElementException on an empty list, so this must only run while
            // a device is bound.
            val deviceBindInfo = bindDeviceInfo.value.first()
            val request = DeviceUnBindRequest(
                phoneNo = resourceUseCase.androidID.value,
                hyfixNo = deviceBindInfo.deviceNo,
                hyfixNoCiphertext = deviceBindInfo.deviceCodeCiphertext
            )
            // Bluetooth is disconnected and the overall tips are hidden before the unbind request,
            // whatever its outcome.
            bluetoothUseCase.disconnectBluetooth()
            resourceUseCase.setShowOverallTips(false)
            deviceRepository.unbindDevice(request).map {
                rtcmUseCase.disconnectToNtrip()
                clearCacheData()
                resourceUseCase.setSnackBarContent(
                    SnackBarContentBean(showContent = "The Deivice Removed!", showType = SnackBarType.ORTHER))
            }
        }
    }

    /**
     * Does not query anything directly. It only clears the Wi-Fi validation state held by the use
     * case.
     */
    fun queryWifiStatus() = deviceStatesUseCase.clearWifiValidation()

    fun reconnectDevice() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the stored bind info once on the IO dispatcher. Nothing happens when no device
            // is bound.
            appInfoStoreRepository.deviceBindInfo.firstOrNull()?.let {
                // Scan when no Bluetooth device was saved before
                val device = appInfoStoreRepository.bluetoothInfo.firstOrNull()
                if (device == null) {
                    bluetoothUseCase.scanBluetoothDevice(true)
                } else {
                    bluetoothUseCase.autoConnectBluetooth(device)
                }
            }
        }
    }

    fun sendNtripSetting() {
        viewModelScope.launch {
            // In APP_MODE the app connects to the NTRIP caster itself. In any other mode the
            // settings are sent to the device over Bluetooth.
            if(appInfoStoreRepository.geodnetConnectMode.first() == GeodNetConnectMode.APP_MODE)
                rtcmUseCase.connectToNtrip()
            else {
                val deviceBindInfo = bindDeviceInfo.value.first()

                val ntripBean = sharePreferenceUseCase.getNtripBean()
                val ip = ntripBean.ip
                val port = ntripBean.port
                val mountPoint = ntripBean.mountPoint
                // Username and password are both the device name lowercased with Locale.ROOT, so
                // "HyFix01" gives "hyfix01" for each, whatever the phone's locale.
                val username = deviceBindInfo.deviceName.lowercase(Locale.ROOT)
                val password = deviceBindInfo.deviceName.lowercase(Locale.ROOT)

                val command = HyfixCommand.ntripConfig(
                    ip, port, mountPoint, username, password
                )
                bluetoothUseCase.sendCommand(command)
                deviceStatesUseCase.clearNtripValidation()
            }
        }
    }


    /**
     * Flips the flag rather than setting it, so two calls restore the previous value.
     * clearCacheData relies on this to close an open dialog.
     */
    fun showRemoveDeviceDialog() {
        _removeDevice.value = removeDevice.value.not()
    }


}
