/*
 * Declares an empty interface in the bluetooth package, with no methods to implement.
 */
package com.priteno.depinbooster.bluetooth;

public interface BluetoothClassicRepository {}
