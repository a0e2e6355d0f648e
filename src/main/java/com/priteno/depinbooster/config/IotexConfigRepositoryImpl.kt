package com.priteno.depinbooster.config

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.network.IoTexNetworkSource
import com.priteno.iotex.web3.Web3Repository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The switch lives in the store; the config is the iotex part of the stored app config, handed on
 * to the web3 and w3bstream clients whenever it changes.
 */
internal class IotexConfigRepositoryImpl(
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val web3Repository: Web3Repository,
    private val ioTexNetworkSource: IoTexNetworkSource,
) : IotexConfigRepository {

    override val iotexSwitch: Flow<Boolean> = appInfoStoreRepository.iotexSwitch

    override val iotexConfigInfo = MutableStateFlow(IotexConfigInfo())

    init {
        GlobalScope.launch {
            appInfoStoreRepository.appConfig.collectLatest {
                iotexConfigInfo.value = it.iotex
                web3Repository.setIotexConfig(it.iotex)
                ioTexNetworkSource.setIotexConfig(it.iotex)
            }
        }
    }

    override suspend fun setIotexSwitch(enabled: Boolean) {
        appInfoStoreRepository.setIotexSwitch(enabled)
    }
}
