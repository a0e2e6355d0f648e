package com.priteno.geopulse.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GeoPulseConnectStatus {
    VERIFY,
    CONNECTING,
    CONNECTED,
    AUTHORIZED,
    DISCONNECTED,
    UNKNOWN;

    /**
     * Entries follow declaration order; reordering constants changes ordinals and iteration.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
