package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheDeviceLocationInfo
import kotlinx.coroutines.flow.FlowCollector

class DeviceLocationInfoCollector(
    private val collector: FlowCollector<CacheDeviceLocationInfo>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {
    /**
     * Called on every preferences change, including changes to unrelated keys, so equal values can
     * repeat downstream.
     */
    override suspend fun emit(value: Preferences) {
        val content = value[DEVICE_LOCATION_INFO]
        val result = if (content != null) {
            // Malformed stored JSON throws here and ends the collection.
            repository.json.decodeFromString<CacheDeviceLocationInfo>(content)
        } else {
            // 如果没有存储，返回默认初始值
            CacheDeviceLocationInfo()
        }
        collector.emit(result)
    }
}
