package com.priteno.depinbooster.datastore

import androidx.datastore.preferences.core.Preferences
import com.priteno.depinbooster.network.repository.config.AppConfigInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppConfigFlow(
    private val upstream: Flow<Preferences>,
    private val repository: AppInfoStoreRepositoryImpl
) : Flow<AppConfigInfo> {

    /**
     * Nothing is read until this flow is collected, and each collect reruns upstream through its
     * own collector.
     */
    override suspend fun collect(collector: FlowCollector<AppConfigInfo>) {
        upstream.collect(AppConfigCollector(collector, repository))
    }
}
