/*
 * Defines four Bluetooth states as enum constants, whose ordinals follow their declared order.
 */
package com.priteno.depinbooster.bluetooth;

public enum BluetoothStates {
  SCANNING, CONNECTING, CONNECTED, DISCONNECTED;
}
