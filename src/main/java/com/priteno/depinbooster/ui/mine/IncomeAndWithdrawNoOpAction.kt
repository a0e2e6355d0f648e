/*
 * Shared click handler that does nothing when invoked.
 */
package com.priteno.depinbooster.ui.mine

internal object IncomeAndWithdrawNoOpAction : () -> Unit {

    override fun invoke(): Unit = Unit
}
