/*
 * Manages Bluetooth scanning, connecting and command sending for the device, built on the client
 * repository and exposing state flows. A background collector watches scan status: when a scan
 * ends and it was started with isFirst, it looks up the bound device by name in the scanned list
 * and connects to it. A 180 s timer turns a state still at SCANNING into DISCONNECTED; each scan
 * restarts it and every connection callback cancels it. After a connection succeeds, the device is
 * cached and receiving starts, and unless the bind page is showing, a timed command sequence
 * follows. Every text command goes through sendCommand, which needs Bluetooth on and the state
 * CONNECTED.
 */
package com.priteno.depinbooster.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.CountDownTimer

import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.rtk.HyfixCommand
import com.priteno.depinbooster.rtk.IotexCommand
import com.priteno.depinbooster.rtk.OtaCommand
import com.priteno.depinbooster.tools.CountDownTimerUtils
import com.priteno.depinbooster.tools.UTF8ToHexUtils
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class BluetoothUseCaseImpl(
    private val bluetoothRepository: BluetoothClientRepository,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val resourceUseCase: ResourceUseCase
) : BluetoothUseCase {

    /**
     * 扫描结束后是否自动连接
     */
    private val _autoConnection: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val autoConnection = _autoConnection.asStateFlow()

    /**
     * Starts true and is overwritten by each queryBluetoothIsOpen call or setBluetoothEnabled, so
     * it holds the last known value, not a live reading.
     */
    override val bluetoothEnabled = MutableStateFlow(true)
    override val bluetoothScanStatus: StateFlow<BluetoothScanStatus> =
        bluetoothRepository.bluetoothScanStatus
    /**
     * Owned by this class, unlike the scan status, list and device flows, which come straight from
     * the repository; it starts at SCANNING even before any scan runs.
     */
    override val bluetoothStates: MutableStateFlow<BluetoothStates> =
        MutableStateFlow(BluetoothStates.SCANNING)
    override val bluetoothListInfo: StateFlow<BluetoothInfoBean> =
        bluetoothRepository.bluetoothListInfo

    override val connectBluetoothDevice: StateFlow<BluetoothDevice?> =
        bluetoothRepository.connectBluetoothDevice

    private var countDownTimer: CountDownTimer

    init {
        observeScanState()
        //扫描180秒后仍处于扫描状态，就置为断开状态
        countDownTimer = CountDownTimerUtils.scheduleTimeoutTask(180 * 1000L) {
            // Only a state still at SCANNING is changed; CONNECTING or CONNECTED is left as it is.
            if (bluetoothStates.value == BluetoothStates.SCANNING) {
                bluetoothStates.value = BluetoothStates.DISCONNECTED
            }
        }
    }

    /**
     * 监听扫描状态，扫描结束后按需自动连接
     */
    private fun observeScanState() {
        GlobalScope.launch {
            // A StateFlow replays its current value, so the status present at start is handled
            // too; a non-scanning status with autoConnection false does nothing.
            bluetoothScanStatus.collectLatest { scanStatus ->
                if (scanStatus.scanning) {
                    bluetoothStates.value = BluetoothStates.SCANNING
                } else {
                    /**
                     * 开启了自动连接的情况下才执行
                     */
                    if (autoConnection.value) {
                        autoConnectBluetooth()
                    }
                }
            }
        }
    }

    /**
     * 扫描超时任务
     */
    private fun scheduleTimeoutTask() {
        // CountDownTimer is started and cancelled on the main thread; cancelling first restarts
        // the full 180 s (180 * 1000 = 180000 ms). The cancel runs here, before the start.
        GlobalScope.launch(Dispatchers.Main) {
            countDownTimer.cancel()
            countDownTimer.start()
        }
    }

    /**
     * Used as the gate for scanning, connecting, sendCommand and sendRtcmByte, so each of those
     * refreshes bluetoothEnabled as a side effect.
     */
    override suspend fun queryBluetoothIsOpen(): Boolean {
        bluetoothEnabled.value =
            bluetoothRepository.queryBluetoothEnabled()
        return bluetoothEnabled.value
    }

    override fun setBluetoothEnabled(isEnabled: Boolean) {
       bluetoothEnabled.value = isEnabled
    }

    override suspend fun scanBluetoothDevice(isFirst: Boolean) {
        if (!queryBluetoothIsOpen()) return
        // Returning here also skips the timer restart and leaves the autoConnection flag
        // unchanged.
        if (bluetoothStates.value == BluetoothStates.CONNECTED) return
        scheduleTimeoutTask()
        // Set before the scan starts so the scan-end collector reads the flag for this scan.
        _autoConnection.value = isFirst
        bluetoothRepository.startScanBluetooth()
    }

    override suspend fun stopScanBluetooth() {
        bluetoothRepository.stopScanBluetooth()
    }

    /**
     * Public variant: connects with isFirst true and no state callback.
     */
    override suspend fun autoConnectBluetooth(bluetoothDevice: BluetoothInfoDevice) =
        connectBluetooth(true, bluetoothDevice, null)


    private fun autoConnectBluetooth() {
        GlobalScope.launch {
            //首先从本地缓存蓝牙中拿去设备信息
            var deviceInfo: BluetoothInfoDevice? =
                appInfoStoreRepository.bluetoothInfo.firstOrNull()
            //然后拿去用户绑定的device的蓝牙名
            val deviceBindInfo = appInfoStoreRepository.deviceBindInfo.firstOrNull()
            // With no bound device stored, nothing happens, so the state and the timeout timer are
            // left unchanged.
            deviceBindInfo?.let {
                //如果蓝牙列表中包含
                val isShow = bluetoothListInfo.value.bluetoothList.let {
                    // The loop does not break, so if several scanned entries share the bound name,
                    // the last one wins; the cached device only survives when no name matches, and
                    // that branch never connects.
                    var found = false
                    for (bluetoothInfo in it) {
                        if (bluetoothInfo.name == deviceBindInfo.deviceName) {
                            deviceInfo = bluetoothInfo
                            found = true
                        }
                    }
                    found
                }
                LogUtils.e("bluetooth  connect is show ---->$isShow")
                if (isShow) {
                    deviceInfo?.let {
                        connectBluetooth(true, it) {}
                    }
                } else {
                    //列表中没有绑定的设备，直接停止超时任务并置为断开
                    countDownTimer.cancel()
                    bluetoothStates.value = BluetoothStates.DISCONNECTED
                }
            }
        }
    }

    override suspend fun connectBluetooth(
        isFirst: Boolean,
        bluetoothDevice: BluetoothInfoDevice,
        onConnectState: ((BluetoothConnectState) -> Unit)?
    ) {
        // Returns at once either way; the connection itself runs in an IO coroutine, so callers
        // learn the outcome only through onConnectState or bluetoothStates.
        if (!queryBluetoothIsOpen()) return
        GlobalScope.launch(Dispatchers.IO) {
            // Scanning is stopped before connecting.
            if (bluetoothScanStatus.value.scanning) {
                bluetoothRepository.stopScanBluetooth()
            }
            bluetoothRepository.connectBluetooth(
                isFirst,
                bluetoothDevice
            ) { bluetoothConnectState ->
                cancelTimeoutTask()
                // receiveData is called in the callback itself; caching and commands wait 800 ms
                // in a separate coroutine, by which time bluetoothStates below already reads
                // CONNECTED, so sendCommand's check passes.
                if (bluetoothConnectState == BluetoothConnectState.CONNECTED) {
                    bluetoothRepository.receiveData()
                    GlobalScope.launch (Dispatchers.IO){
                        appInfoStoreRepository.cacheBluetoothInfo(bluetoothDevice)
                        delay(800)
                        LogUtils.e("+HYFIX 是否在绑定页面${resourceUseCase.isCurrentBindPage.value}")
                        if(!resourceUseCase.isCurrentBindPage.value){
                            connectBluetoothCommand()
                        }
                    }
                }
                // Any state other than CONNECTING or CONNECTED maps to DISCONNECTED.
                bluetoothStates.value = when (bluetoothConnectState) {
                    BluetoothConnectState.CONNECTING -> BluetoothStates.CONNECTING
                    BluetoothConnectState.CONNECTED -> BluetoothStates.CONNECTED
                    else -> BluetoothStates.DISCONNECTED
                }
                if (onConnectState != null) {
                    onConnectState(bluetoothConnectState)
                }
            }
        }
    }

    /**
     * 蓝牙连接OTA相关命令
     */
    override suspend fun connectBluetoothCommand() {
        // otaVersionAndRunMode only launches and returns, so the timings overlap: DBG_SETIO_21_0
        // goes out at about 500 ms, DBG_SETIO_25_0 at 1000 ms, the run mode at 800 ms, the OTA
        // version query at 1600 ms and the GNSS query at 2600 ms.
        GlobalScope.launch {
            otaVersionAndRunMode()
            delay(500)
            //同时再设置一下DBG_SETIO
            sendCommand(HyfixCommand.DBG_SETIO_21_0)
            delay(500)
            sendCommand(HyfixCommand.DBG_SETIO_25_0)
            appInfoStoreRepository.setDeviceSecondAntennaStatus(false)
        }
    }

    /**
     * 设置运行模式并查询当前OTA 版本信息
     */
    suspend fun otaVersionAndRunMode() {
        GlobalScope.launch {
            delay(800)
            setRunMode()
            delay(800)
            checkOtaVersion()
        }

    }

    /**
     * 查询设备OTA 版本号和GNSS信息
     */
    override suspend fun checkOtaVersion() {
        // The 1000 ms delay spaces the two queries apart.
        sendCommand(OtaCommand.QUERY_OTA_VERSION)
        delay(1000)
        sendCommand(OtaCommand.QUEST_GNSS_INFO)
    }

    /**
     * 开始OTa升级
     */
    override suspend fun currentOtaUpgrade() {
        // Fire-and-forget: the caller returns before the command is sent.
        GlobalScope.launch {
            sendCommand(OtaCommand.OTA_UPGRADE)
        }
    }


    override suspend fun disconnectBluetooth() {
        bluetoothRepository.disconnect()
    }

    override suspend fun getIotexSign(hash: String) {
        sendCommand(IotexCommand.iotexSignHashCommand(hash))
    }

    override suspend fun getIotexJson() {
        sendCommand(IotexCommand.QUERY_IOTEX_JSON)
    }

    override suspend fun sendConfigWifiCommand(ssid: String, password: String) {
        sendCommand(
            HyfixCommand.wiFiConfig(
                ssid,
                password
            )
        )
    }


    /**
     * 发送rtcm数据
     */
    override suspend fun sendRtcmByte(bytes: ByteArray) {
        // When not connected, RTCM bytes are dropped silently, unlike sendCommand, which shows an
        // error snackbar.
        if (!queryBluetoothIsOpen()) return
        if (bluetoothStates.value != BluetoothStates.CONNECTED) return
        bluetoothRepository.sendData(bytes,true)
    }

    /**
     * command is a hex string; it is turned into bytes and also logged decoded as text.
     */
    override suspend fun sendCommand(command: String) {
        //检查蓝牙是否已经开启
        if (!queryBluetoothIsOpen()) return
        //检查蓝牙连接状态
        if (bluetoothStates.value != BluetoothStates.CONNECTED) {
            //发送提示信息
            val message = SnackBarContentBean(
                "No device is connected, please connect the device and try to upgrades it",
                showType = SnackBarType.ERROR_MESSAGE
            )
            // Shown for every command sent while disconnected, not only for upgrades, and nothing
            // is sent.
            resourceUseCase.setSnackBarContent(message)
            return
        }
        //发送蓝牙命令
        val bytes = UTF8ToHexUtils.hexStringToByteArray(command)
        LogUtils.e("发送的 +HYFIX 命令----->${String(bytes)}")
        bluetoothRepository.sendData(bytes)
    }

    private fun setRunMode() {
        GlobalScope.launch {
            //APP 模式下发送切换为 APP 连接的命令
            appInfoStoreRepository.geodnetConnectMode.firstOrNull()?.let {
                if (it == GeodNetConnectMode.APP_MODE) {
                    sendCommand(HyfixCommand.SWITCH_APP_CONNECT)
                }
            }
        }
    }

    private fun cancelTimeoutTask() {
        // Called from every connection callback, so once any connect state arrives, the 180 s
        // fallback cannot fire until the next scan restarts it.
        GlobalScope.launch(Dispatchers.Main) {
            countDownTimer.cancel()
        }
    }

    /**
     * Goes through the same Bluetooth and connection checks as every other command.
     */
    override suspend fun queryDeviceCode() {
        sendCommand(HyfixCommand.QUERY_DEVICE_CODE)
    }
}
