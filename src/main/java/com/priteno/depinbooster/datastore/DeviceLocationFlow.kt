package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceLocationFlow(private val flow: Flow<Preferences>, private val repository: AppInfoStoreRepositoryImpl) : Flow<DeviceLocationInfo> {
    override suspend fun collect(collector: FlowCollector<DeviceLocationInfo>) {
        // The element type is non-null, so collectors always get a location, a default instance
        // when none is stored.
        flow.collect(DeviceLocationCollector(collector, repository))
    }
}
