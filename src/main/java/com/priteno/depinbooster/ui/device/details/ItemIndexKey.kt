package com.priteno.depinbooster.ui.device.details

// Uses the item index itself as the lazy list key.
internal data object ItemIndexKey : Function1<Int, Any> {
    /**
     * Keys stay stable only while the item order never changes.
     */
    override fun invoke(index: Int): Any {
        return index
    }
}
