package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class MapboxSwitchCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset switch reads as false. Each snapshot emits once, even if the value is
        // unchanged.
        return collector.emit(value.get(MAPBOX_SWITCH) ?: false)
    }

}
