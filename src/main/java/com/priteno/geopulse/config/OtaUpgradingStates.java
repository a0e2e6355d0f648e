package com.priteno.geopulse.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OtaUpgradingStates {
    IDLE,           //空闲
    CONNECTTING,    //联网
    DOWNLOADING,    //下载
    UPGRADING,      //升级
    OK,             //成功
    ERR;

    /**
     * Entries follow declaration order; ERR is last, so new states go before it.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
