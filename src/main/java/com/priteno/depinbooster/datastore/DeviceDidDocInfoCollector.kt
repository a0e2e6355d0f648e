package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.datastore.mode.CacheGeoPulseDidDidDocInfo
import kotlinx.coroutines.flow.FlowCollector

class DeviceDidDocInfoCollector(
    private val collector: FlowCollector<CacheGeoPulseDidDidDocInfo>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {
    /**
     * Runs on every preferences snapshot, including unrelated key changes, so identical doc info
     * may be emitted repeatedly.
     */
    override suspend fun emit(value: Preferences) {
        val content = value[DEVICE_DID_DIDDOC_INFO]
        val result = if (content != null) {
            // Stored JSON that cannot be decoded throws and ends the collection.
            repository.json.decodeFromString<CacheGeoPulseDidDidDocInfo>(content)
        } else {
            // 如果没有存储，返回默认初始值
            CacheGeoPulseDidDidDocInfo()
        }
        collector.emit(result)
    }
}
