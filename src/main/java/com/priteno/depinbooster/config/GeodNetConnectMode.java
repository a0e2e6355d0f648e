/*
 * Lists two GeodNet connection modes as constants: APP_MODE and DEVICE_MODE.
 */
package com.priteno.depinbooster.config;

/**
 * Description: GeodNetConnectMode
 */
public enum GeodNetConnectMode {
    APP_MODE,
    DEVICE_MODE;
}
