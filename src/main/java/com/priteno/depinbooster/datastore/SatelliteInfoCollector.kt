package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheSatelliteInfo
import kotlinx.coroutines.flow.FlowCollector

internal class SatelliteInfoCollector(
    private val collector: FlowCollector<CacheSatelliteInfo>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val temp = value[SATELLITE_INFO]?.let { jsonStr ->
            repository.json.decodeFromString<CacheSatelliteInfo>(jsonStr)
        }
        // An absent key emits a default CacheSatelliteInfo, so this never emits null. Malformed
        // JSON still throws.
        return collector.emit(temp?: CacheSatelliteInfo())
    }

}
