/*
 * Implements DeviceRepository by handing each call to DeviceNetworkSource. Bind and unbind pass
 * the caller's request through unchanged. The info query builds its own request from the androidID
 * held by ResourceUseCase.
 */
package com.priteno.depinbooster.network.repository.decevice

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response

class DeviceRepositoryImpl(
  private val deviceNetworkSource: DeviceNetworkSource,
  private val resourceUseCase: ResourceUseCase
) : DeviceRepository {

  override suspend fun bindDevice(request: DeviceBindRequest): Response<BaseDataBean> {
    return deviceNetworkSource.bindDevice(request)
  }

  override suspend fun queryBindDeviceInfo(): Response<DeviceBindInfoData> {
    // androidID.value is read at call time, so each query uses whatever ID is current at that
    // moment.
    val request = QueryDeviceBindRequest(resourceUseCase.androidID.value)
    return deviceNetworkSource.queryBindDeviceInfo(request)
  }

  override suspend fun unbindDevice(request: DeviceUnBindRequest): Response<BaseDataBean> {
    return deviceNetworkSource.unbindDevice(request)
  }

}
