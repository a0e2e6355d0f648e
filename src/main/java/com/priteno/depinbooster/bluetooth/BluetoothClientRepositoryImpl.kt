/*
 * Implements BluetoothClientRepository by delegating to BluetoothBleRepository, passing the isBle
 * flag through unchanged, so scanning, connecting, sending and all three flows come from that
 * repository. Only queryBluetoothEnabled reads the adapter directly, and receiveData routes each
 * received chunk into NmeaAnalyzeRepository.rtkDataOriginal.
 */
package com.priteno.depinbooster.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BluetoothClientRepositoryImpl(
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter,
    val bluetoothBleRepository: BluetoothBleRepository,
    val nmeaAnalyzeRepository: NmeaAnalyzeRepository

) : BluetoothClientRepository {
    /**
     * These are the BLE repository's own flow instances, so collectors here see its updates
     * directly.
     */
    override val bluetoothScanStatus = bluetoothBleRepository.bluetoothScanStatus
    override val bluetoothListInfo = bluetoothBleRepository.bluetoothListInfo
    override val connectBluetoothDevice = bluetoothBleRepository.connectBluetoothDevice

    override fun connectBluetooth(
        isBle: Boolean,
        bluetoothInfoDevice: BluetoothInfoDevice,
        stateCallback: (BluetoothConnectState) -> Unit
    ) {
        bluetoothBleRepository.connectBluetooth(isBle, bluetoothInfoDevice, stateCallback)
    }

    override fun disconnect() {
        bluetoothBleRepository.disconnectBluetooth()
    }

    @SuppressLint("MissingPermission")
    override fun queryBluetoothEnabled(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    /**
     * Returns at once; the collection runs in a GlobalScope IO coroutine tied to no lifecycle, and
     * each call launches another one.
     */
    override fun receiveData() {
        GlobalScope.launch(Dispatchers.IO) {
            bluetoothBleRepository.receiveData {
                nmeaAnalyzeRepository.rtkDataOriginal(it)
            }
        }
    }

    override suspend fun sendData(data: ByteArray, saveLog: Boolean) {
        bluetoothBleRepository.sendData(data, saveLog)
    }

    override fun startScanBluetooth() {
        bluetoothBleRepository.startScanBluetooth()
    }

    override fun stopScanBluetooth() {
        bluetoothBleRepository.stopScanBluetooth()
    }

}
