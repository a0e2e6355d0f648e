package com.priteno.depinbooster.config

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.network.IoTexNetworkSource
import com.priteno.iotex.web3.Web3Repository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Description: IotexConfigRepository
 */
interface IotexConfigRepository {

    companion object Factory

    /**
     * 更新轨迹推开关状态
     * @param enabled 开关状态
     */
    suspend fun setIotexSwitch(enabled: Boolean)

    /**
     * 获取轨迹推开关状态
     */
    val iotexSwitch: Flow<Boolean>

    /**
     * 获取轨迹推独立配置信息
     */
    val iotexConfigInfo: StateFlow<IotexConfigInfo>
}

fun IotexConfigRepository.Factory.build(
    appInfoStoreRepository: AppInfoStoreRepository,
    web3Repository: Web3Repository,
    ioTexNetworkSource: IoTexNetworkSource,
): IotexConfigRepository = IotexConfigRepositoryImpl(appInfoStoreRepository, web3Repository, ioTexNetworkSource)
