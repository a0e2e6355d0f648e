/*
 * Enumerates the states a Bluetooth connection can report, including timeout, error and
 * disconnection.
 */
package com.priteno.depinbooster.bluetooth.bean;

public enum BluetoothConnectState {

    CONNECTING,
    CONNECT_TIMEOUT,
    CONNECTED,
    CONNECT_ERROR,
    DISCONNECTED,
    ;
}
