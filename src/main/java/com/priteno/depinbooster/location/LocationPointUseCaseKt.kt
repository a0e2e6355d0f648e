package com.priteno.depinbooster.location

import android.content.Context
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository

/**
 * Each call builds a new instance, which starts its own collectors and location updates.
 */
fun LocationPointUseCase.Factory.build(
    nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    mockLocationProviderUseCase: MockLocationProviderUseCase,
    bluetoothUseCase: BluetoothUseCase,
    context: Context
): LocationPointUseCase = LocationPointUseCaseImpl(nmeaAnalyzeRepository, mockLocationProviderUseCase, bluetoothUseCase, context)
