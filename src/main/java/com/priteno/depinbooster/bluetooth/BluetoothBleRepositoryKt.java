package com.priteno.depinbooster.bluetooth;

import java.util.UUID;

public abstract class BluetoothBleRepositoryKt {
  static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
  
  static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
  
  /**
   * This is the standard Client Characteristic Configuration descriptor. Notifications from the
   * notify characteristic arrive only after the enable value is written to it.
   */
  static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
