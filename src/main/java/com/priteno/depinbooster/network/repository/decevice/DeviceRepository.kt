package com.priteno.depinbooster.network.repository.decevice

import com.priteno.depinbooster.usecase.ResourceUseCase

/**
 * 拓展方法，简化创建流程
 */
fun DeviceRepository.Factory.build(
    deviceNetworkSource: DeviceNetworkSource,
    resourceUseCase: ResourceUseCase
): DeviceRepository {
    // Always returns a new DeviceRepositoryImpl, typed as DeviceRepository for callers.
    return DeviceRepositoryImpl(
        deviceNetworkSource,
        resourceUseCase
    )
}
