/*
 * Scans for, connects to and exchanges data with one Bluetooth LE device at a time. Scan state and
 * found devices are published as StateFlows, and connection progress goes to a callback. A scan
 * runs for a fixed window and collects bonded and advertising devices into a locked list. A
 * connection goes through connectGatt, service discovery, an MTU request and enabling
 * notifications, then reports CONNECTED, and a timeout task is cancelled by any reported state.
 * The scan window and the connection timeout share one timer slot, so starting one cancels the
 * other.
 */
package com.priteno.depinbooster.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context

import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.utils.LogUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds at most one BluetoothGatt, and the GATT callback, the timer task and the scan coroutines
 * all use the same fields; only the device list is locked.
 */
@SuppressLint("NewApi,MissingPermission")
class BluetoothBleRepositoryImpl(
    private val mContext: Context,
    private val bluetoothAdapter: BluetoothAdapter, // getBondedDevices
    private var bluetoothLeScanner: BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner, // 蓝牙扫描器
    private val fileManageRepository: FileManageRepository,
) : BluetoothBleRepository {

    // 写入特征值
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    // 通知特征值
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Set true by the first notification and reset by stopScanBluetooth; it only gates a one-time
     * log line.
     */
    private var receiveChangeData: Boolean = false

    // 接收数据回调
    private var receiveChangeCall: ((ByteArray) -> Unit)? = null

    // 连接状态回调
    private var connectStateCallback: ((BluetoothConnectState) -> Unit)? = null

    // 创建定时器
    private val timer = Timer()

    // 创建定时任务
    private var timeoutTask: TimerTask? = null

    /**
     * 扫描蓝牙状态
     */
    private val _bluetoothScanStatus = MutableStateFlow(BluetoothScanStatus())
    override val bluetoothScanStatus: StateFlow<BluetoothScanStatus> = _bluetoothScanStatus.asStateFlow()

    /**
     * 蓝牙设备列表
     */
    private val _bluetoothLists = ArrayList<BluetoothInfoDevice>()
    /**
     * Each emitted bean holds a copy of this list, so later appends and clears leave it as it was.
     */
    private val _bluetoothListInfo = MutableStateFlow(BluetoothInfoBean())
    override val bluetoothListInfo: StateFlow<BluetoothInfoBean> = _bluetoothListInfo.asStateFlow()

    // 连接设备
    override val connectBluetoothDevice = MutableStateFlow<BluetoothDevice?>(null)

    // 占用正在连接的蓝牙
    private var bluetoothGatt: BluetoothGatt? = null

    @SuppressLint("MissingPermission")
    private fun connectingBluetooth(device: BluetoothDevice) {
        LogUtils.d("bluetooth ble  connectingBluetooth")
        // Any earlier GATT is disconnected and closed first, so only one connection is held.
        bluetoothGatt?.let {
            safeClose(it) // 释放前一个的引用
        }
        // Bonding is started for unbonded devices, but the GATT connect does not wait for bonding
        // to finish.
        if (device.bondState != BluetoothDevice.BOND_BONDED) {
            device.createBond()
        }
        // The false flag asks for a direct connection attempt, and progress then arrives in
        // gattCallback.
        bluetoothGatt = device.connectGatt(mContext, false, gattCallback)
    }

    @SuppressLint("MissingPermission")
    private fun enableNotifications(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // Exceptions are caught and logged, and onMtuChanged still reports CONNECTED after this
        // returns.
        val ret = runCatching {
            LogUtils.d("bluetooth ble  enableNotifications")
            gatt.setCharacteristicNotification(characteristic, true)
            // setCharacteristicNotification only turns on local delivery, while writing
            // ENABLE_NOTIFICATION_VALUE to the config descriptor asks the peripheral to send them;
            // without that descriptor only the local flag is set.
            characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)?.let { descriptor ->
                LogUtils.d("bluetooth ble  descriptor changhe")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(descriptor)
            } ?: let {
                LogUtils.d("bluetooth ble  descriptor null")
            }
        }.onFailure {
            LogUtils.e("bluetooth ble  error -> ${it.message}")
        }
    }

    /**
     * Every state, CONNECTING included, cancels the pending timeout; on TIMEOUT or ERROR the GATT
     * is also closed before the caller is told.
     */
    private fun callConnectState(state: BluetoothConnectState) {
        cancelTimeoutTask()
        if (state == BluetoothConnectState.CONNECT_TIMEOUT || state == BluetoothConnectState.CONNECT_ERROR) {
            bluetoothGatt?.let { safeClose(it) }
        }
        connectStateCallback?.invoke(state)
    }

    // 通过 gatt 协议
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        // Gatt 的连接回调
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            LogUtils.d("bluetooth ble  state $newState")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // 连接成功，发现服务，成功之后走 onServicesDiscovered
                    LogUtils.d("bluetooth ble  已连接到 GATT 服务器")
                    // If discovery cannot start, the attempt is reported as an error and the
                    // device is not published.
                    if (!gatt.discoverServices()) {
                        callConnectState(BluetoothConnectState.CONNECT_ERROR)
                        return
                    }
                    // The device is published as soon as discovery starts, before its
                    // characteristics are known.
                    connectBluetoothDevice.value = gatt.device
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    // 连接失败，断开 gatt 服务器
                    LogUtils.d("bluetooth ble  已断开与 GATT 服务器的连接")
                    // A disconnect from the link or the remote side goes through the same
                    // close-and-notify path as a disconnect asked for by the caller.
                    disconnectBluetooth()
                }

                BluetoothProfile.STATE_CONNECTING -> {
                    LogUtils.d("bluetooth ble  正在连接 GATT 服务器")
                }

                BluetoothProfile.STATE_DISCONNECTING -> {
                    // 正在断开 gatt 服务器
                    LogUtils.d("bluetooth ble  正在断开 GATT 服务器")
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Notifications are enabled and CONNECTED reported only after the MTU exchange
            // succeeds, which also cancels the 6000 ms timeout; if the MTU fails or no notify
            // characteristic was found, nothing is reported and CONNECT_TIMEOUT fires later.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // mtu 设置成功
                notifyCharacteristic?.let {
                    enableNotifications(gatt, it)
                    callConnectState(BluetoothConnectState.CONNECTED)
                }
            } else {
                LogUtils.d("bluetooth ble  onMtuChanged Failed to set MTU ")
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.d("bluetooth ble  写入特征值成功")
            } else {
                LogUtils.d("bluetooth ble  写入特征值失败：$status")
            }
        }

        // 连接成功后 获取特征值
        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.d("bluetooth ble  服务已发现")
                // The MTU result arrives later in onMtuChanged, which relies on the
                // notifyCharacteristic stored by the loop below.
                gatt.requestMtu(517)
                for (service in gatt.services) {
                    for (characteristic in service.characteristics) {
                        // 根据蓝牙索引 获取特征值
                        LogUtils.d("bluetooth ble  characteristic ID ${characteristic.uuid}")
                        // UUIDs are matched across all services; if several characteristics match,
                        // the last one found is kept.
                        if (characteristic.uuid == WRITE_CHARACTERISTIC_UUID) {
                            LogUtils.d("bluetooth ble 写入特性")
                            writeCharacteristic = characteristic
                        }
                        if (characteristic.uuid == NOTIFY_CHARACTERISTIC_UUID) {
                            LogUtils.d("bluetooth ble 通知特性")
                            notifyCharacteristic = characteristic
                        }
                    }
                }
            } else {
                LogUtils.d("bluetooth ble  服务发现失败，状态: $status")
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            val value = characteristic?.value
            // Only the first notification is logged, until stopScanBluetooth resets the flag.
            if (!receiveChangeData) {
                receiveChangeData = true
                LogUtils.e("bluetooth ble  onCharacteristicChanged -> $receiveChangeData")
            }
            // Notifications with no value are dropped, and each payload goes to the latest
            // callback given to receiveData.
            value?.let { receiveChangeCall?.invoke(it) }
        }
    }

    // 连接设备
    @SuppressLint("MissingPermission")
    override fun connectBluetooth(autoConnect: Boolean, bluetoothInfoDevice: BluetoothInfoDevice, stateCallback: (BluetoothConnectState) -> Unit) {
        // Any scan is stopped before connecting; stopScanBluetooth also resets receiveChangeData.
        stopScanBluetooth()
        LogUtils.d("bluetooth ble  connectBluetooth")
        connectStateCallback = stateCallback
        // CONNECTING is reported before the timeout is scheduled because callConnectState cancels
        // any pending task; in the other order the 6000 ms timeout would be cancelled at once.
        callConnectState(BluetoothConnectState.CONNECTING)
        // The task runs on the Timer thread, so the state callback can be invoked from there.
        scheduleTimeoutTask(onTask = {
            callConnectState(BluetoothConnectState.CONNECT_TIMEOUT)
        })
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and by then the
        // callback has already seen CONNECTING.
        val remoteDevice = bluetoothAdapter.getRemoteDevice(bluetoothInfoDevice.address)
        connectingBluetooth(remoteDevice)
    }

    /**
     * DISCONNECTED is reported even when no GATT is open.
     */
    override fun disconnectBluetooth() {
        bluetoothGatt?.let {
            safeClose(it)
        }
        connectStateCallback?.invoke(BluetoothConnectState.DISCONNECTED)
    }

    /**
     * Exceptions are swallowed, and bluetoothGatt is cleared only after both disconnect and close
     * return.
     */
    private fun safeClose(gatt: BluetoothGatt) = runCatching {
        gatt.disconnect()
        gatt.close()
        bluetoothGatt = null
    }

    /**
     * 接收数据回调
     * @param receiveChangeCall 回调函数
     */
    override suspend fun receiveData(receiveChangeCall: (ByteArray) -> Unit) {
        // Only one receiver is kept, and a new call replaces the previous one.
        this.receiveChangeCall = receiveChangeCall // 特征值变化后 回调
    }

    /**
     * 发送数据
     * @param bytes 数据
     */
    @SuppressLint("MissingPermission")
    override suspend fun sendData(bytes: ByteArray, saveLog: Boolean) {
        // Nothing is sent unless both the write characteristic and the GATT exist. The write needs
        // no response, so success only means the stack accepted it, and only then is the payload
        // stored to file when saveLog is set.
        writeCharacteristic?.let { characteristic ->
            bluetoothGatt?.also { gatt ->
                characteristic.value = bytes
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                val success = gatt.writeCharacteristic(characteristic)
                LogUtils.e("sendData----->${success}  数据大小：${bytes.size}")
                if (success && saveLog) {
                    fileManageRepository.storeRtcmLogataToCacheFile(bytes)
                }
            }
        }
    }

    /**
     * All timeouts share one slot, so scheduling cancels whatever task is pending. For example,
     * starting a scan during a connection attempt replaces the 6000 ms timeout with the 1000 ms
     * scan stop.
     */
    private fun scheduleTimeoutTask(timeout: Long = 6000, onTask: () -> Unit) {
        cancelTimeoutTask()
        val task = object : TimerTask() {
            override fun run() {
                onTask.invoke()
            }
        }
        timeoutTask = task
        timer.schedule(task, timeout)
    }

    private fun cancelTimeoutTask() {
        timeoutTask?.cancel()
        timeoutTask = null
    }

    private val leScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results without a device are skipped.
            result.device?.let { scanDeviceResult(it) }
        }
    }

    private fun scanDeviceResult(device: BluetoothDevice) {
        // Each result is handled on an IO coroutine; the check and the add hold the list's lock.
        // Devices are deduplicated by name, not address, so two devices with the same name appear
        // once.
        GlobalScope.launch(Dispatchers.IO) {
            // Only devices whose name passes isLiteRTKDevice are listed.
            if (device.name.isLiteRTKDevice()) synchronized(_bluetoothLists) {
                var find = false
                if (_bluetoothLists.size > 0) {
                    for (i in 0..<_bluetoothLists.size) {
                        if (_bluetoothLists[i].name == device.name) {
                            find = true
                        }
                    }
                }
                if (!find) {
                    // The bonded flag is read once, when the device is first added.
                    _bluetoothLists.add(BluetoothInfoDevice(device, device.bondState == BluetoothDevice.BOND_BONDED))
                    // A new bean with the current time and a copy of the list is emitted on every
                    // addition.
                    _bluetoothListInfo.value = BluetoothInfoBean(ArrayList(_bluetoothLists), System.currentTimeMillis())
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun startScanBluetooth() {
        LogUtils.d("bluetooth ble  startScanBluetooth")
        // The list is cleared under the same lock as the adds, and the flow keeps its previous
        // bean until the first device of this scan is added.
        synchronized(_bluetoothLists) { _bluetoothLists.clear() }
        // 每次扫描前手动移除这些设备
        _bluetoothScanStatus.value = BluetoothScanStatus(scanning = true)
        // No filters are set, so every advertiser is reported and filtering happens in
        // scanDeviceResult.
        val scanFilters: List<ScanFilter> = emptyList()
        val scanSettings = ScanSettings.Builder() // 配置
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        // The adapter returns a null scanner while Bluetooth is off, so the scanner is fetched
        // again here.
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
        }
        bluetoothLeScanner?.startScan(scanFilters, scanSettings, leScanCallback)
        // Bonded devices go through the same path, so they can be listed even when they do not
        // advertise.
        for (device in bluetoothAdapter.bondedDevices) {
            scanDeviceResult(device)
        }
        // The scan stops after 1000 ms, and scheduling this also replaces any pending connection
        // timeout.
        scheduleTimeoutTask(1000) {
            _bluetoothScanStatus.value = BluetoothScanStatus(scanning = false)
            stopScanBluetooth()
        }
    }

    @SuppressLint("MissingPermission")
    override fun stopScanBluetooth() {
        LogUtils.d("bluetooth ble  stopScanBluetooth")
        receiveChangeData = false
        if (bluetoothLeScanner == null) {
            bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
        }
        bluetoothLeScanner?.stopScan(leScanCallback)
        // The status is emitted again only if a scan was marked as running.
        if (_bluetoothScanStatus.value.scanning) {
            _bluetoothScanStatus.value = BluetoothScanStatus(scanning = false)
        }
    }
}
