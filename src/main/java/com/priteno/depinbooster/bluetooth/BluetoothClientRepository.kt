/*
 * Declares the Bluetooth client contract. Scan state, the found-device list and the current device
 * are exposed as StateFlows, alongside calls to check whether the adapter is enabled, scan,
 * connect with a state callback, receive data, send bytes and disconnect.
 */
package com.priteno.depinbooster.bluetooth

import android.bluetooth.BluetoothDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import kotlinx.coroutines.flow.StateFlow

interface BluetoothClientRepository {

    val bluetoothScanStatus: StateFlow<BluetoothScanStatus>

    val bluetoothListInfo: StateFlow<BluetoothInfoBean>

    val connectBluetoothDevice: StateFlow<BluetoothDevice?>

    /**
     * 查询蓝牙是否开启
     */
    fun queryBluetoothEnabled(): Boolean

    /**
     * 接收数据
     */
    fun receiveData()

    /**
     * 发送数据
     */
    suspend fun sendData(data: ByteArray, saveLog: Boolean = false)

    /**
     * 开始扫描蓝牙
     */
    fun startScanBluetooth(): Unit

    /**
     * 停止扫描蓝牙
     */
    fun stopScanBluetooth(): Unit

    /**
     * 连接蓝牙
     * @param isBle 是否为BLE蓝牙
     * @param bluetoothInfoDevice 蓝牙设备
     * @param stateCallback 连接状态回调
     */
    fun connectBluetooth(
        isBle: Boolean,
        bluetoothInfoDevice: BluetoothInfoDevice,
        stateCallback: (BluetoothConnectState) -> Unit
    ): Unit

    /**
     * 断开蓝牙连接
     */
    fun disconnect(): Unit
}
