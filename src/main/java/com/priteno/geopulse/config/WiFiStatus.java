package com.priteno.geopulse.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WiFiStatus {
    NON,
    OFFLINE,
    CONNECTING,
    ONLINE;

    /**
     * Entries follow declaration order; reordering changes ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
