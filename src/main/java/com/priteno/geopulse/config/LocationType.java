package com.priteno.geopulse.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LocationType {
    GPS,
    RTK_DEFAULT,
    RTK_STANDARD,
    RTK_FIX,
    RTK_FLOAT,
    RTK_DR;          // 航迹推算模式

    /**
     * Entries follow declaration order; inserting a constant shifts later ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
