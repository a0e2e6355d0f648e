package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.network.repository.config.AppConfigInfo
import kotlinx.coroutines.flow.FlowCollector

class AppConfigCollector(
    private val collector: FlowCollector<AppConfigInfo>,
    private val repository: AppInfoStoreRepositoryImpl
) : FlowCollector<Preferences> {

    /**
     * Fires on every preferences change, not only APP_CONFIG, so equal configs may repeat
     * downstream.
     */
    override suspend fun emit(value: Preferences) {
        val content = value[APP_CONFIG]
        val result = if (content != null) {
            // Invalid stored JSON throws here and ends the collection.
            repository.json.decodeFromString<AppConfigInfo>(content)
        } else {
            // 如果没有存储，返回默认初始值
            AppConfigInfo()
        }
        collector.emit(result)
    }
}
