/*
 * Wi-Fi link states: none, offline, connecting or online.
 */
package com.priteno.geopulse.config;

public enum WiFiStatus {
    NON,
    OFFLINE,
    CONNECTING,
    ONLINE;
}
