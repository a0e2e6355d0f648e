/*
 * Declares the Bluetooth operations the app calls: toggling and querying the adapter, scanning,
 * connecting and disconnecting devices, sending Wi-Fi setup, OTA, version and signing commands,
 * and writing raw commands or bytes. Results reach callers through the StateFlow properties
 * (enabled flag, connection state, scan status, device list, connected device), not through return
 * values of the suspend calls. The companion Factory carries the build extension below, which
 * returns a BluetoothUseCaseImpl.
 */
package com.priteno.depinbooster.bluetooth

import android.bluetooth.BluetoothDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import kotlinx.coroutines.flow.StateFlow

interface BluetoothUseCase {
    /**
     * 设置蓝牙开启状态
     */
    fun setBluetoothEnabled(isEnabled: Boolean)

    /**
     * Observed counterpart of setBluetoothEnabled; a StateFlow always holds a value, so a new
     * collector gets the latest flag at once.
     */
    val bluetoothEnabled: StateFlow<Boolean>

    //获取蓝牙连接状态
    val bluetoothStates: StateFlow<BluetoothStates>

    /**
     * Takes only the device, so unlike connectBluetooth no first-connection flag or state callback
     * can be passed.
     */
    suspend fun autoConnectBluetooth(device: BluetoothInfoDevice)

    /**
     * @Description 指定连接蓝牙
     */
    suspend fun connectBluetooth(
        isFirst: Boolean = false,
        device: BluetoothInfoDevice,
        onConnectState: ((BluetoothConnectState) -> Unit)? = null
    )

    /**
     * 连接蓝牙后需要主动发起的配置指令
     */
    suspend fun connectBluetoothCommand()

    /**
     * Each bean carries its creation timestamp, so a list built a millisecond later with the same
     * devices is still unequal, and StateFlow emits it.
     */
    val bluetoothListInfo: StateFlow<BluetoothInfoBean>

    /**
     * @Description 关闭连接蓝牙
     */
    suspend fun disconnectBluetooth()

    /**
     * @Description 获取蓝牙扫描状态
     */
    val bluetoothScanStatus: StateFlow<BluetoothScanStatus>

    /**
     * @Description 启动或者停止扫描蓝牙
     */
    suspend fun scanBluetoothDevice(isScan: Boolean)

    /**
     * Takes no flag, alongside scanBluetoothDevice, which receives false to stop.
     */
    suspend fun stopScanBluetooth()

    /**
     * @Description 发送配网指令
     */
    suspend fun sendConfigWifiCommand(wifiName: String, wifiPsw: String)

    /**
     * @Description 获取连接的蓝牙设备
     */
    val connectBluetoothDevice: StateFlow<BluetoothDevice?>


    /**
     * @Description queryBluetoothIsOpen 查询蓝牙是否开启
     */
    suspend fun queryBluetoothIsOpen(): Boolean

    /**
     * 查询OTA状态
     */
    suspend fun checkOtaVersion()

    /**
     * 发送升级包OTA状态
     */
    suspend fun currentOtaUpgrade()

    /**
     * 查询设备版本号信息
     */
    suspend fun queryDeviceCode()

    /**
     * 获取json
     */
    suspend fun getIotexJson()

    /**
     * 获取签名
     */
    suspend fun getIotexSign(hash: String)

    suspend fun sendCommand(command: String)

    /**
     * Takes bytes rather than the String that sendCommand takes.
     */
    suspend fun sendRtcmByte(byteArray: ByteArray)

    /**
     * The empty companion exists so that build can be declared as an extension and called as
     * BluetoothUseCase.build(...).
     */
    companion object Factory
}

/**
 * Passes the three dependencies by name into the implementation; callers see only the interface
 * type.
 */
fun BluetoothUseCase.Factory.build(
    bluetoothRepository: BluetoothClientRepository,
    appInfoStoreRepository: AppInfoStoreRepository,
    resourceUseCase: ResourceUseCase
): BluetoothUseCase {
    return BluetoothUseCaseImpl(
        bluetoothRepository = bluetoothRepository,
        appInfoStoreRepository = appInfoStoreRepository,
        resourceUseCase = resourceUseCase
    )
}
