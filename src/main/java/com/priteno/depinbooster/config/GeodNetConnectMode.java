package com.priteno.depinbooster.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Description: GeodNetConnectMode
 */
public enum GeodNetConnectMode {
    APP_MODE,
    DEVICE_MODE;

    /**
     * The entries list follows declaration order, with APP_MODE first and DEVICE_MODE second.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
