package com.priteno.geopulse.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NtripStatus {
    NON,
    STOP,
    CONNECTING,
    CONNECTED,
    AUTHORIZED,
    TRANSMITTING;

    /**
     * Entries follow declaration order; reordering changes ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
