/*
 * Shared singleton callback usable wherever a () -> Unit is expected.
 */
package com.priteno.depinbooster.ui.base

// 空实现
object EmptyRefreshAction : () -> Unit {
    override fun invoke() {}
}
