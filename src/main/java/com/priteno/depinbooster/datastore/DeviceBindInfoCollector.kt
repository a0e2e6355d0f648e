package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceBindInfoCollector(
    private val collector: FlowCollector<CacheDeviceBindInfo?>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // No stored binding emits null. A decode failure propagates as an exception and terminates
        // the collection.
        val temp = value[DEVICE_BIND_INFO]?.let { jsonStr ->
            repository.json.decodeFromString<CacheDeviceBindInfo>(jsonStr)
        }
        return collector.emit(temp)
    }

}
