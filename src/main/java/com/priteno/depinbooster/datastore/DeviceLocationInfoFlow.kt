package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheDeviceLocationInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceLocationInfoFlow(
    private val upstream: Flow<Preferences>,
    private val repository: AppInfoStoreRepositoryImpl
) : Flow<CacheDeviceLocationInfo> {
    /**
     * Each collect starts its own upstream collection, and a new collector decodes every
     * preferences snapshot independently.
     */
    override suspend fun collect(collector: FlowCollector<CacheDeviceLocationInfo>) {
        upstream.collect(DeviceLocationInfoCollector(collector, repository))
    }
}
