package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheSatelliteInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SatelliteInfoFlow(
    private val upstream: Flow<Preferences>,
    private val repository: AppInfoStoreRepositoryImpl
) : Flow<CacheSatelliteInfo> {
    /**
     * Each collect builds a fresh SatelliteInfoCollector, so collectors share no state and each
     * reruns upstream.
     */
    override suspend fun collect(collector: FlowCollector<CacheSatelliteInfo>) {
        upstream.collect(SatelliteInfoCollector(collector, repository))
    }
}
