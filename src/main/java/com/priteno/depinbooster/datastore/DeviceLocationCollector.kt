package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceLocationCollector(
    private val collector: FlowCollector<DeviceLocationInfo>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val temp = value[DEVICE_LOCATION]?.let { jsonStr ->
            repository.json.decodeFromString<DeviceLocationInfo>(jsonStr)
        }
        // A missing location falls back to a default DeviceLocationInfo, never null, unlike the
        // bind and Bluetooth collectors.
        return collector.emit(temp?:DeviceLocationInfo())
    }
}
