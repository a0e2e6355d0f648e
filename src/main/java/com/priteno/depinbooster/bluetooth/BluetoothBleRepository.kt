package com.priteno.depinbooster.bluetooth

import android.bluetooth.BluetoothDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")

val NOTIFY_CHARACTERISTIC_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

/**
 * This is the standard Client Characteristic Configuration descriptor. Notifications from the
 * notify characteristic arrive only after the enable value is written to it.
 */
val CLIENT_CHARACTERISTIC_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

interface BluetoothBleRepository {
  /**
   * The connection outcome arrives through onResult rather than a return value, so a return does
   * not mean the device is connected.
   */
  fun connectBluetooth(autoConnect: Boolean, device: BluetoothInfoDevice, onResult: (BluetoothConnectState) -> Unit)

  suspend fun sendData(data: ByteArray, saveLog: Boolean)

  suspend fun receiveData(onData: (ByteArray) -> Unit)

  val bluetoothListInfo: StateFlow<BluetoothInfoBean>

  val bluetoothScanStatus: StateFlow<BluetoothScanStatus>

  val connectBluetoothDevice: StateFlow<BluetoothDevice?>

  fun startScanBluetooth()

  fun stopScanBluetooth()

  fun disconnectBluetooth()
}
