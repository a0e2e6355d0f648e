/*
 * Target of an OTA upgrade: idle, APP, GNSS, or an error value.
 */
package com.priteno.geopulse.config;

public enum OtaUpgradingType {
    IDLE,
    APP,
    GNSS,
    ERR;
}
