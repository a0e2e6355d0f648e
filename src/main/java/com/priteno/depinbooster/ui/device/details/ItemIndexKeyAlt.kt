package com.priteno.depinbooster.ui.device.details

// Uses the item index itself as the lazy list key.
internal data object ItemIndexKeyAlt : Function1<Int, Any> {
    /**
     * Same rule as ItemIndexKey: state follows position, not item identity.
     */
    override fun invoke(index: Int): Any {
        return index
    }
}
