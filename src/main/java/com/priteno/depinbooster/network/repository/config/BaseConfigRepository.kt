package com.priteno.depinbooster.network.repository.config

import com.priteno.depinbooster.datastore.AppInfoStoreRepository

/**
 * Callers only get the interface type; the implementation class stays internal to its module.
 */
fun BaseConfigRepository.Factory.build( baseConfigNetworkSource: BaseConfigNetworkSource, appInfoStoreRepository: AppInfoStoreRepository
): BaseConfigRepository = BaseConfigRepositoryImpl(baseConfigNetworkSource,appInfoStoreRepository )
