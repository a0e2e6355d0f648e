package com.priteno.depinbooster.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SnackBarType {
  GEOD_GAIN,
  ERROR_MESSAGE,
  ORTHER;
  
  /**
   * Backs Kotlin's entries list, built once from values() in declaration order.
   */
  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
