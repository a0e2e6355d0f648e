package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceBindInfoFlow(private val flow: Flow<Preferences>, private val repository: AppInfoStoreRepositoryImpl) : Flow<CacheDeviceBindInfo?> {
    override suspend fun collect(collector: FlowCollector<CacheDeviceBindInfo?>) {
        // Every emission decodes the stored string again, so each preferences change costs one
        // JSON parse.
        flow.collect(DeviceBindInfoCollector(collector, repository))
    }

}
