package com.priteno.iotex.network.common

/**
 * Only exactly 200 counts as success.
 */
fun Int.isSuccess(): Boolean = this == 200
