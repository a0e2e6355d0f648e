package com.priteno.depinbooster.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order sets the ordinals, so reordering changes any stored or compared ordinal.
 */
public enum BluetoothStates {
  SCANNING, CONNECTING, CONNECTED, DISCONNECTED;
  
  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
