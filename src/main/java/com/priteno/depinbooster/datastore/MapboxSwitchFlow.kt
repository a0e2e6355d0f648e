package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapboxSwitchFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect subscribes anew to the preferences flow, so nothing is shared between
        // collectors.
        flow.collect(MapboxSwitchCollector(collector))
    }

}
