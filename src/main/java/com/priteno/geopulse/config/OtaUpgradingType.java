package com.priteno.geopulse.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OtaUpgradingType {
    IDLE,
    APP,
    GNSS,
    ERR;

    /**
     * Entries follow declaration order; ERR is last.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
