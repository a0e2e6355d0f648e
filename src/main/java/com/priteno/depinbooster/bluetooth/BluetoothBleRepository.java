package com.priteno.depinbooster.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.priteno.depinbooster.bluetooth.bean.BluetoothConnectState;
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoBean;
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice;
import com.priteno.depinbooster.bluetooth.bean.BluetoothScanStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.StateFlow;

public interface BluetoothBleRepository {
  /**
   * The connection outcome arrives through onResult rather than a return value, so a return does
   * not mean the device is connected.
   */
  void connectBluetooth(boolean autoConnect, BluetoothInfoDevice device, Function1<? super BluetoothConnectState, Unit> onResult);
  
  /**
   * In Kotlin this is a suspend function. Java callers must pass a Continuation and may receive
   * COROUTINE_SUSPENDED as the Object result.
   */
  Object sendData(byte[] data, boolean isDividedData, Continuation<? super Unit> continuation);
  
  Object receiveData(Function1<? super byte[], Unit> onData, Continuation<? super Unit> continuation);
  
  StateFlow<BluetoothInfoBean> getBluetoothListInfo();
  
  StateFlow<BluetoothScanStatus> getBluetoothScanStatus();
  
  StateFlow<BluetoothDevice> getConnectBluetoothDevice();
  
  void startScanBluetooth();
  
  void stopScanBluetooth();
  
  void disconnectBluetooth();
}
