package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SecondAntennaStatusCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits false, so every preferences snapshot yields exactly one value.
        return collector.emit(value.get(DEVICE_SECOND_ANTENNA_STATUS) ?: false)
    }

}
