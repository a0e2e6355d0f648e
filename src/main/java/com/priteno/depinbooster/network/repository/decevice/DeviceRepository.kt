/*
 * Declares suspend calls that bind a device, unbind it and query bound-device info, each returning
 * a Response; the Factory companion's build extension passes a DeviceNetworkSource and
 * ResourceUseCase into DeviceRepositoryImpl.
 */
package com.priteno.depinbooster.network.repository.decevice

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response

/**
 * Description: DeviceRepository
 */
interface DeviceRepository {

    /**
     * Empty companion that lets callers write DeviceRepository.build(...).
     */
    companion object Factory

    suspend fun bindDevice(request: DeviceBindRequest): Response<BaseDataBean>

    suspend fun unbindDevice(request: DeviceUnBindRequest): Response<BaseDataBean>

    suspend fun queryBindDeviceInfo(): Response<DeviceBindInfoData>
}

/**
 * 拓展方法，简化创建流程
 */
fun DeviceRepository.Factory.build(
    deviceNetworkSource: DeviceNetworkSource,
    resourceUseCase: ResourceUseCase
): DeviceRepository {
    // Arguments go in constructor order: network source first, resource use case second.
    return DeviceRepositoryImpl(
        deviceNetworkSource,
        resourceUseCase
    )
}
