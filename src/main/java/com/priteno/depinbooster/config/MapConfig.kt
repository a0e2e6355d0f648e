package com.priteno.depinbooster.config

/**
 * The check is inclusive, so 8.5 and 10.5 pass while 10.51 fails. NaN always returns false.
 */
fun Double.mapScope(): Boolean {
    return this >= 8.5 && this <= 10.5
}
