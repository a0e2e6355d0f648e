package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SecondAntennaStatusFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect starts a new upstream collection with its own collector, so collectors
        // share no state.
        flow.collect(SecondAntennaStatusCollector(collector))
    }

}
