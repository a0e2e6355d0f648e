/*
 * A no-op item callback, used where a row's action should do nothing.
 */
package com.priteno.depinbooster.ui.mine

import com.priteno.depinbooster.network.repository.mine.IncomesItem

internal object IgnoreIncomesItem : (IncomesItem) -> Unit {
    override fun invoke(item: IncomesItem) {
    }
}
