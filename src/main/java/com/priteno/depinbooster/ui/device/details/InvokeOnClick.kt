/*
 * Wraps a click lambda as a Function0 that forwards each call to it.
 */
package com.priteno.depinbooster.ui.device.details

internal class InvokeOnClick(private val onClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
