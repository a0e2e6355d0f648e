package com.priteno.depinbooster.location

import android.content.Context
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * Description: LocationPointUseCase
 */
interface LocationPointUseCase {

    /**
     * Phone and device positions are kept in separate StateFlows. Each always holds a current
     * value for new collectors.
     */
    companion object Factory

    /**
     * 获取手机GPS位置信息
     */
    val phoneLocation: StateFlow<DeviceLocationInfo?>

    /**
     * 获取设备GPS位置信息
     */
    val deviceLocationPoint: StateFlow<DeviceLocationInfo?>
}

/**
 * Each call builds a new instance, which starts its own collectors and location updates.
 */
fun LocationPointUseCase.Factory.build(
    nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    mockLocationProviderUseCase: MockLocationProviderUseCase,
    bluetoothUseCase: BluetoothUseCase,
    context: Context
): LocationPointUseCase = LocationPointUseCaseImpl(nmeaAnalyzeRepository, mockLocationProviderUseCase, bluetoothUseCase, context)
