package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheGeoPulseDidDidDocInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceDidDocInfoFlow(
    private val upstream: Flow<Preferences>,
    private val repository: AppInfoStoreRepositoryImpl
) : Flow<CacheGeoPulseDidDidDocInfo> {
    /**
     * Each collect call gets a new collector, so every collection subscribes to upstream
     * separately and maps each snapshot.
     */
    override suspend fun collect(collector: FlowCollector<CacheGeoPulseDidDidDocInfo>) {
        upstream.collect(DeviceDidDocInfoCollector(collector, repository))
    }
}
