/*
 * Manages a classic Bluetooth RFCOMM link to devices whose names pass isLiteRTKDevice. A broadcast
 * receiver registered at construction feeds discovery, pairing and ACL events into a deduplicated
 * device list and a scan flag, both exposed as StateFlows. A connect goes through
 * connectingBluetooth, which either starts pairing or opens the socket in
 * createRfcommSocketToConnect. Failed opens go to checkToReconnect, which removes the bond and
 * tries again, and callConnectState reports the outcome. The socket, the target device and the
 * retry count are shared between the broadcast thread and IO coroutines.
 */
package com.priteno.depinbooster.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import com.priteno.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

@SuppressLint("NewApi,MissingPermission")
class BluetoothClassicRepositoryImpl(
    private val mContext: Context,
    private val bluetoothAdapter: BluetoothAdapter,
) : BluetoothClassicRepository {

    /**
     * The single RFCOMM socket in use; each new connect closes the previous one first, and
     * disconnectBluetooth sets it back to null.
     */
    private var bluetoothSocket: BluetoothSocket? = null
    private val timer = Timer()
    /**
     * Cancelled and cleared by callConnectState whenever any state is reported.
     */
    private var timeoutTask: TimerTask? = null
    private var connectStateCallback: ((BluetoothConnectState) -> Unit)? = null
    /**
     * Device of the latest connect attempt; the BOND_BONDED handler resumes the connect to it once
     * pairing completes.
     */
    private var connectBluetoothDevice: BluetoothDevice? = null
    private var curReconnectCount = 0
    private val intentFilter = IntentFilter()
    private val _bluetoothScanStatus = MutableStateFlow(BluetoothScanStatus())
    val bluetoothScanStatus = _bluetoothScanStatus.asStateFlow()
    private val _bluetoothListInfo = MutableStateFlow(BluetoothInfoBean())
    val bluetoothListInfo = _bluetoothListInfo.asStateFlow()

    /**
     * Backing list for bluetoothListInfo; entries are only ever added here, so a device stays
     * listed across later scans.
     */
    private val _bluetoothLists: ArrayList<BluetoothInfoDevice> = ArrayList()

    /**
     * Starts at bluetoothServiceUid and is replaced by the first UUID a device advertises, so a
     * later device with no UUIDs reuses the last one seen.
     */
    private val _serviceUid = MutableStateFlow(bluetoothServiceUid)
    private val serviceUid: StateFlow<UUID> = _serviceUid.asStateFlow()

    /**
     * Fills intentFilter before the later init block registers the receiver with it.
     */
    init {
        createIntentFilter()
    }

    private fun createIntentFilter() {
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND)
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
    }

    private val bluetoothBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.e("stateReceiver: " + intent.action)
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {

                    // The class-typed getParcelableExtra exists only from API 33; older versions
                    // use the untyped form.
                    val device =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                        } else {
                            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        }
                    // Devices are deduplicated by name alone, so a second device with an already
                    // listed name is dropped.
                    if (device != null && device.name.isLiteRTKDevice()) {
                        var isContains = false
                        _bluetoothLists.forEach {
                            if (it.name == device.name) {
                                isContains = true
                            }
                        }
                        if (!isContains) {
                            _bluetoothLists.add(
                                BluetoothInfoDevice(
                                    device = device,
                                    bonded = device.bondState == BluetoothDevice.BOND_BONDED,
                                )
                            )
                            // A new bean with a fresh timestamp and a copy of the list is
                            // published on every addition.
                            _bluetoothListInfo.value = BluetoothInfoBean(
                                bluetoothList = ArrayList(_bluetoothLists),
                                timestamp = System.currentTimeMillis()
                            )
                        }
                    }
                }

                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    /*  对应蓝牙的绑定状态有三：
                        10：BOND_NONE-- 取消配对
                        11-- BOND_BONDING-- 配对中（未配对）***
                        12--BOND_BONDED --- 已完成配对
                        */
                    val bondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.BOND_NONE
                    )
                    LogUtils.d("stateReceiver: bondState: $bondState")
                    when (bondState) {
                        BluetoothDevice.BOND_NONE -> {
                            LogUtils.d("配对取消")
                        }

                        BluetoothDevice.BOND_BONDED -> {
                            // Resumes a connection that was waiting on pairing, off the main
                            // thread, since the socket connect blocks.
                            // connectingBluetooth records the device before it calls createBond.
                            connectBluetoothDevice?.let { GlobalScope.launch(Dispatchers.IO) { connectingBluetooth(it) } }
                        }
                    }
                }

                BluetoothDevice.ACTION_ACL_CONNECTED -> {

                }

                // Closes the socket and reports DISCONNECTED; disconnectBluetooth does nothing
                // when no socket is open.
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    disconnectBluetooth()
                }

                // These two broadcasts are what drive bluetoothScanStatus.
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    _bluetoothScanStatus.value = BluetoothScanStatus(true)
                }

                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    _bluetoothScanStatus.value = BluetoothScanStatus(false)
                }
            }
        }
    }

    /**
     * Must stay below bluetoothBroadcastReceiver: Kotlin runs initializers in declaration order,
     * so placed earlier the receiver would still be null when registered.
     */
    init {
        mContext.registerReceiver(bluetoothBroadcastReceiver, intentFilter)
    }

    /**
     * Every report first cancels any pending timeout, and the two failure states also close the
     * socket. Only then does the callback see the state; with no callback set, the state is
     * dropped.
     */
    private fun callConnectState(state: BluetoothConnectState) {
        cancelTimeoutTask()
        if (state == BluetoothConnectState.CONNECT_TIMEOUT || state == BluetoothConnectState.CONNECT_ERROR) {
            bluetoothSocket?.also {
                it.safeClose()
            }
        }
        connectStateCallback?.invoke(state)
    }

    private fun cancelTimeoutTask() {
        timeoutTask?.cancel()
        timeoutTask = null
    }

    /**
     * removeBond is not public API, so it is looked up and invoked by reflection; any lookup or
     * invoke error is logged and otherwise ignored.
     */
    private fun BluetoothDevice.removeBond() {
        runCatching {
            val method = this.javaClass.getMethod("removeBond")
            method.invoke(this) as Boolean
        }.onSuccess {
            LogUtils.e("bluetooth  removeBond $it")
        }.onFailure {
            LogUtils.e("bluetooth  removeBond fail")
        }
    }

    /**
     * For an unpaired device this only requests pairing, and the socket connect later runs from
     * the BOND_BONDED broadcast, which reads the device stored first here. A bonded or
     * still-bonding device goes straight to the socket connect.
     */
    private fun connectingBluetooth(bluetoothDevice: BluetoothDevice) {
        connectBluetoothDevice = bluetoothDevice
        if (bluetoothDevice.bondState == BluetoothDevice.BOND_NONE) {
            bluetoothDevice.createBond()
        } else {
            createRfcommSocketToConnect(bluetoothDevice)
        }
    }

    /**
     * Runs on the caller's thread and blocks in connect(). Any exception from the UUID lookup,
     * socket creation or connect counts as a failed attempt and goes to checkToReconnect.
     */
    private fun createRfcommSocketToConnect(device: BluetoothDevice) {
        runCatching {
            // If uuids returns null, the call throws inside runCatching and is handled like a
            // failed connect.
            val uuid = device.uuids.firstOrNull()?.uuid
            if (uuid != null) {
                _serviceUid.value = uuid
            }
            // Closing the old socket before assigning the new one keeps a retry from leaving the
            // previous socket open.
            bluetoothSocket?.also {
                it.safeClose()
            }
            bluetoothSocket =
                device.createRfcommSocketToServiceRecord(serviceUid.value)
            bluetoothSocket?.connect()
        }.onFailure {
            LogUtils.e("bluetooth  connect failed---->" + it.message)
            checkToReconnect(device)
        }.onSuccess {
            LogUtils.e("bluetooth  connect success")
            callConnectState(BluetoothConnectState.CONNECTED)
        }
    }

    private fun checkToReconnect(device: BluetoothDevice) {
        // The count is raised before the retry, so counts 0 through 3 each allow one retry. The
        // attempt that fails at count 4 reports CONNECT_ERROR.
        if (curReconnectCount <= 3) {
            curReconnectCount += 1
            // If the bond is already gone when connectingBluetooth checks, it pairs again and the
            // connect waits for BOND_BONDED; otherwise it connects directly.
            if (device.bondState == BluetoothDevice.BOND_BONDED) {
                device.removeBond()
            }
            connectingBluetooth(device)
        } else {
            callConnectState(BluetoothConnectState.CONNECT_ERROR)
        }
    }

    /**
     * Failures are captured in the returned Result, which each caller here ignores; the streams
     * are closed after the socket itself.
     */
    private fun BluetoothSocket.safeClose(): Result<Unit> {
        return runCatching {
            close()
            inputStream.close()
            outputStream.close()
        }
    }

    /**
     * Also called for ACL disconnects; it reports DISCONNECTED only when a socket was set, so a
     * second call does nothing.
     */
    fun disconnectBluetooth(){
        bluetoothSocket?.also {
            it.safeClose()
            bluetoothSocket = null
            callConnectState(BluetoothConnectState.DISCONNECTED)
        }
    }
}
