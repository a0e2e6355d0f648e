/*
 * Connection states covering verification, connecting, connected and authorized, plus disconnected
 * and an unknown fallback.
 */
package com.priteno.geopulse.config;

public enum GeoPulseConnectStatus {
    VERIFY,
    CONNECTING,
    CONNECTED,
    AUTHORIZED,
    DISCONNECTED,
    UNKNOWN;
}
