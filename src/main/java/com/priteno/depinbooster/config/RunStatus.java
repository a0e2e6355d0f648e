package com.priteno.depinbooster.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Run lifecycle states; ordinal() and the entries list follow this declaration order.
 */
public enum RunStatus {
    START,
    RESUME,
    PAUSE,
    STOP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
