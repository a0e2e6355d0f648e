/*
 * NTRIP session states: none or stopped, then connecting, connected, authorized and transmitting.
 */
package com.priteno.geopulse.config;

public enum NtripStatus {
    NON,
    STOP,
    CONNECTING,
    CONNECTED,
    AUTHORIZED,
    TRANSMITTING;
}
