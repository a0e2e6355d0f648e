/*
 * Declares the config refresh contract. Its build factory returns the implementation, which is
 * backed by a network source and an app info store.
 */
package com.priteno.depinbooster.network.repository.config

import com.priteno.depinbooster.datastore.AppInfoStoreRepository

/**
 * Description: BaseConfigRepository
 */
interface BaseConfigRepository {

    suspend fun baseConfig()

    companion object Factory
}

fun BaseConfigRepository.Factory.build( baseConfigNetworkSource: BaseConfigNetworkSource, appInfoStoreRepository: AppInfoStoreRepository
): BaseConfigRepository = BaseConfigRepositoryImpl(baseConfigNetworkSource,appInfoStoreRepository )
