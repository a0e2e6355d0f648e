/*
 * Lists four run states in declaration order: START, RESUME, PAUSE, STOP.
 */
package com.priteno.depinbooster.config;

public enum RunStatus {
    START,
    RESUME,
    PAUSE,
    STOP;
}
