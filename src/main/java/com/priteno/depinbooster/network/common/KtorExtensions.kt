package com.priteno.depinbooster.network.common

/**
 * Description: KtorExtensions
 */

/**
 * Only exactly 200 counts as success; other 2xx codes such as 201 or 204 return false.
 */
fun Int.isSuccess(): Boolean = this == 200
