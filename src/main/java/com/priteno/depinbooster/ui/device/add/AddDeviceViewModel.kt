/*
 * Runs the add-device flow: it scans for and connects a Bluetooth device, reads the device code
 * and its ciphertext, binds the device with the server, then stores the bind, reconnects the
 * device and starts NTRIP before navigating away. connectBluetooth must reach CONNECTED first;
 * that sets startLoop and launches the polling loop, which queries the device until the shared
 * code/ciphertext model is filled. completeDeviceBind binds only when both values are present;
 * otherwise it only queries again, so it has to be called once more. The StateFlows are the UI's
 * view of this state, and onCleared resets the state held here and in ResourceUseCase.
 */
package com.priteno.depinbooster.ui.device.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.priteno.depinbooster.bean.NtripBean
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.network.repository.decevice.DeviceBindRequest
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.tools.DateUtils
import com.priteno.depinbooster.usecase.DeviceUseCase
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import com.priteno.network.model.Response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * geoPulseInfoAnalyzeRepository is not kept as a field; only its code/ciphertext model is read,
 * through geoPulseCodeAndCiphertextModel.
 */
class AddDeviceViewModel(
    private val bluetoothUseCase: BluetoothUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val sharePreferenceUseCase: SharePreferenceUseCase,
    private val deviceRepository: DeviceRepository,
    private val resourceUseCase: ResourceUseCase,
    geoPulseInfoAnalyzeRepository: GeoPulseInfoAnalyzeRepository,
    val rtcmUseCase: RtcmUseCase,
    val deviceUseCase: DeviceUseCase,
) : ViewModel() {

    /**
     * Both scan status and device list are the use case's own flows, exposed unchanged.
     */
    val bluetoothScanStatus: StateFlow<BluetoothScanStatus> = bluetoothUseCase.bluetoothScanStatus
    val deviceList: StateFlow<BluetoothInfoBean> = bluetoothUseCase.bluetoothListInfo
    /**
     * True from init until a scan starts or the view model is cleared.
     */
    private val _checkPermissions = MutableStateFlow(false)
    val checkPermissions: StateFlow<Boolean> = _checkPermissions.asStateFlow()

    /**
     * Set from each connection callback, so connecting and connected are never both true; any
     * other state leaves both false.
     */
    private val _connecting = MutableStateFlow(false)
    val connecting: StateFlow<Boolean> = _connecting.asStateFlow()

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    /**
     * Set before a connection attempt so the callback can read its name; null after DISCONNECTED
     * or release.
     */
    private val _deviceInfo = MutableStateFlow<BluetoothInfoDevice?>(null)
    val deviceInfo: StateFlow<BluetoothInfoDevice?> = _deviceInfo.asStateFlow()

    /**
     * An empty deviceCode or deviceCodeCiphertext means the value is not known yet, both for
     * polling and for binding.
     */
    private val geoPulseCodeAndCiphertextModel =
        geoPulseInfoAnalyzeRepository.geoPulseCodeAndCiphertextModel

    /**
     * True from the start of a bind request until the success steps finish or a failure arrives.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Raised only by bind error code 811; setWhiteListStates lowers it.
     */
    private val _isWhiteList = MutableStateFlow(false)
    val isWhiteList: StateFlow<Boolean> = _isWhiteList.asStateFlow()

    init {
        _checkPermissions.value = true
        setShowOverallTips(false)
    }

    /**
     * Only called after a successful bind, to reconnect the device's command channel.
     */
    private fun connectBluetoothCommand() {
        viewModelScope.launch {
            bluetoothUseCase.connectBluetoothCommand()
        }
    }

    /**
     * One-off query used by completeDeviceBind when values are still missing.
     */
    private fun queryDeviceCode() {
        viewModelScope.launch(Dispatchers.IO) {
            bluetoothUseCase.queryDeviceCode()
        }
    }

    /**
     * Clears the connection flags and the shared connected-device name, and turns the overall tips
     * back on, which init switched off.
     */
    private fun release() {
        setShowOverallTips(true)
        _checkPermissions.value = false
        _connecting.value = false
        _connected.value = false
        _deviceInfo.value = null
        resourceUseCase.setConnectBluetoothName("")
    }

    /**
     * Loop flag, set true on each CONNECTED callback and by completeDeviceBind, and set false by
     * the loop itself.
     */
    private val startLoop = MutableStateFlow(false)

    // Polls the device code every 400 ms until both code and ciphertext are known
    private fun pollDeviceCode() {
        // The flag is checked only at the top of each pass, so after the values arrive the loop
        // still sleeps 400 ms once before it ends: if the third query fills them, the fourth pass
        // clears the flag and the loop exits after about 1.6 s.
        viewModelScope.launch(Dispatchers.IO) {
            while (startLoop.value) {
                if (geoPulseCodeAndCiphertextModel.value.deviceCode.isEmpty() || geoPulseCodeAndCiphertextModel.value.deviceCodeCiphertext.isEmpty()) {
                    bluetoothUseCase.queryDeviceCode()
                } else {
                    startLoop.value = false
                }
                delay(400)
            }
        }
    }

    private fun setShowOverallTips(show: Boolean) {
        resourceUseCase.setShowOverallTips(show)
    }

    fun completeDeviceBind(first: Boolean, mainNavController: NavHostController) {
        // Without both values nothing is sent: the flag is set and a single query is made, and the
        // caller must call again.
        if (geoPulseCodeAndCiphertextModel.value.deviceCode.isEmpty() || geoPulseCodeAndCiphertextModel.value.deviceCodeCiphertext.isEmpty()) {
            startLoop.value = true
            queryDeviceCode()
        } else {
            // Raised before the coroutine starts so the UI shows loading at once.
            _isLoading.value = true

            viewModelScope.launch(Dispatchers.IO) {
                // deviceName falls back to an empty string if no device is selected; bindDate is
                // taken at call time.
                val cacheDeviceBindInfo = CacheDeviceBindInfo(
                    deviceNo = geoPulseCodeAndCiphertextModel.value.deviceCode,
                    deviceName = _deviceInfo.value?.name ?: "",
                    deviceCodeCiphertext = geoPulseCodeAndCiphertextModel.value.deviceCodeCiphertext,
                    bindDate = DateUtils.currentDate(),
                )
                // The bind request sends the ciphertext as hyfixNoCiphertext, and hyfixNo is the
                // serial number read from the device (deviceNo above).
                when (val response = deviceRepository.bindDevice(
                    DeviceBindRequest(
                        phoneNo = resourceUseCase.androidID.value,
                        hyfixNo = cacheDeviceBindInfo.deviceNo,
                        hyfixNoCiphertext = cacheDeviceBindInfo.deviceCodeCiphertext,
                        hyfixName = cacheDeviceBindInfo.deviceName,
                        wifiName = cacheDeviceBindInfo.connectWifiName,
                        installationDate = cacheDeviceBindInfo.bindDate,
                    )
                )) {

                    is Response.Success -> {
                        // A new launch on viewModelScope's main dispatcher, so the stores,
                        // commands and navigation below run off the IO thread of the request.
                        viewModelScope.launch {
                            sharePreferenceUseCase.setOpenApp()
                            // The bind info is stored with the connected device before the command
                            // and NTRIP connections start.
                            appInfoStoreRepository.setDeviceBindInfo(
                                cacheDeviceBindInfo, _deviceInfo.value
                            )
                            //绑定完成后启动连接命令
                            connectBluetoothCommand()
                            //绑定完成后启动连接ntrip
                            val ntripBean = NtripBean(
                                "rtk.geodnet.com",
                                "2101",
                                "AUTO",
                                user = cacheDeviceBindInfo.deviceName,
                                password = cacheDeviceBindInfo.deviceNo
                            )
                            // The bean is saved first, then connectToNtrip is called; the device
                            // name is the user and the device number is the password.
                            sharePreferenceUseCase.setNtripBean(ntripBean)
                            rtcmUseCase.connectToNtrip()

                            // On first setup it navigates to "mainPage"; otherwise it pops back to
                            // the previous screen.
                            if (first) {
                                mainNavController.navigate("mainPage")
                            } else {
                                mainNavController.popBackStack()
                            }

                            // Cleared only after navigation, so loading stays visible for the
                            // whole success path.
                            _isLoading.value = false
                        }
                    }

                    is Response.Failure -> {
                        _isLoading.value = false
                        // Code 811 shows the whitelist state instead of a snackbar; other failures
                        // show the server message, or an empty one if it is null.
                        if (response.errorCode == 811) {
                            _isWhiteList.value = true
                        } else {
                            resourceUseCase.setSnackBarContent(
                                SnackBarContentBean(
                                    showContent = response.message ?: "",
                                    showType = SnackBarType.ERROR_MESSAGE
                                )
                            )
                        }
                    }

                    else -> {}
                }

            }
        }
    }

    fun connectBluetooth(bluetoothInfoDevice: BluetoothInfoDevice) {
        viewModelScope.launch(Dispatchers.IO) {
            // A repeat tap on a device with the same name that is already connected does nothing;
            // a different name, or any state short of CONNECTED, starts a new attempt.
            if (bluetoothInfoDevice.name == deviceInfo.value?.name && connected.value) {
                return@launch
            }
            _deviceInfo.value = bluetoothInfoDevice

            bluetoothUseCase.connectBluetooth(
                device = bluetoothInfoDevice, onConnectState = { connectState ->
                    _connecting.value = connectState == BluetoothConnectState.CONNECTING
                    _connected.value = connectState == BluetoothConnectState.CONNECTED
                    if (connected.value) {
                        // Each CONNECTED callback restarts polling for the code and ciphertext and
                        // publishes the connected device's name.
                        startLoop.value = true
                        pollDeviceCode()
                        resourceUseCase.setConnectBluetoothName(
                            _deviceInfo.value?.name ?: ""
                        )
                    }
                    if (connectState == BluetoothConnectState.DISCONNECTED) {
                        // Only DISCONNECTED clears the selected device; CONNECTING keeps it.
                        _deviceInfo.value = null
                    }
                })
        }
    }

    fun disconnectBluetooth() {
        viewModelScope.launch(Dispatchers.IO) {
            bluetoothUseCase.disconnectBluetooth()
        }
    }

    /**
     * release runs after super.onCleared, when viewModelScope is already cancelled; all its steps
     * are plain assignments, so none needs the scope.
     */
    override fun onCleared() {
        super.onCleared()
        release()
    }

    fun networkDeviceBindInfo() {
        viewModelScope.launch {
            deviceUseCase.networkDeviceBindInfo()
        }
    }

    /**
     * Clearing checkPermissions here marks that permissions were handled once a scan starts.
     */
    fun scanBluetoothDevice() {
        _checkPermissions.value = false
        viewModelScope.launch(Dispatchers.IO) {
            bluetoothUseCase.scanBluetoothDevice(false)
        }
    }

    fun setCurrentBindPage(isBindPage: Boolean) {
        viewModelScope.launch {
            resourceUseCase.setCurrentBindPage(isBindPage)
        }
    }

    fun setWhiteListStates() {
        viewModelScope.launch(Dispatchers.IO) {
            _isWhiteList.value = false
        }
    }

    fun stopScanBluetooth() {
        viewModelScope.launch(Dispatchers.IO) {
            bluetoothUseCase.stopScanBluetooth()
            // After the scan stops, a connected device is also disconnected, so leaving the scan
            // never leaves a live link behind.
            if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.CONNECTED) {
                bluetoothUseCase.disconnectBluetooth()
            }

        }
    }
}
