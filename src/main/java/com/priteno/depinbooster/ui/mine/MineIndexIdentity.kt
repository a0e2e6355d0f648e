/*
 * Lazy list key function that uses each index as its own key.
 */
package com.priteno.depinbooster.ui.mine

internal object MineIndexIdentity : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return index
    }
}
