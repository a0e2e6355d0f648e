/*
 * Refreshes the stored app config by awaiting the network fetch and saving the received fields
 * through the app info store.
 */
package com.priteno.depinbooster.network.repository.config

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BaseConfigRepositoryImpl(
    private val baseConfigNetworkSource: BaseConfigNetworkSource,
    private val appInfoStoreRepository: AppInfoStoreRepository
) : BaseConfigRepository {
    override suspend fun baseConfig() {
        baseConfigNetworkSource.baseConfig().map{
            // The save runs in a GlobalScope coroutine, so baseConfig returns without waiting for
            // it, and cancelling the caller does not cancel the write.
            GlobalScope.launch {
                if (it != null) {
                    appInfoStoreRepository.setAppConfig(AppConfigInfo(it.fixDistance,
                        it.deviceMode,it.iotex, it.blockchainMode))
                }
            }
        }
    }
}
