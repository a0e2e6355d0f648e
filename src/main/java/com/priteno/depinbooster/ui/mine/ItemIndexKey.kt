/*
 * Key function that uses each item's position as its key.
 */
package com.priteno.depinbooster.ui.mine

private object ItemIndexKey : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return index
    }
}
