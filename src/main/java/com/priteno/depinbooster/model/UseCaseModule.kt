/*
 * Registers the app's use cases with Koin as singletons, so each build call runs once, on first
 * request, and later lookups share that instance. Each get() is resolved by type when the
 * singleton is first created, so declaration order here does not matter, but every requested type
 * must be registered in some loaded module.
 */
package com.priteno.depinbooster.model

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.bluetooth.build
import com.priteno.depinbooster.hexagon.H3UseCase
import com.priteno.depinbooster.hexagon.build
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.location.build
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.location.mock.build
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.rtcm.build
import com.priteno.depinbooster.rtk.DeviceOtaUseCase
import com.priteno.depinbooster.rtk.DeviceStatesUaeCase
import com.priteno.depinbooster.rtk.build
import com.priteno.depinbooster.tools.bulidWifiManageUtils
import com.priteno.depinbooster.usecase.DeviceUseCase
import com.priteno.depinbooster.usecase.MapDataUseCase
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.depinbooster.usecase.SubsidiaryUseCase
import com.priteno.depinbooster.usecase.build
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val useCaseModule = module {
    single { H3UseCase.build(get()) }
    // androidContext() only works if Koin was started with an Android context; otherwise creating
    // this singleton fails.
    single { ResourceUseCase.build(androidContext(),get()) }
    single { BluetoothUseCase.build(get(),get(),get()) }
    single { bulidWifiManageUtils(androidContext()) }
    single { DeviceStatesUaeCase.build(get(),get(),get()) }
    single { SharePreferenceUseCase.build(androidContext()) }
    single { LocationPointUseCase.build(get(),get(),get(),androidContext()) }
    single { SubsidiaryUseCase.build(androidContext())}
    single { MockLocationProviderUseCase.build(androidContext()) }
    single { DeviceOtaUseCase.build(get(),get(),get()) }
    // Eight dependencies, each resolved by the parameter type of build; a dependency cycle back to
    // this singleton would fail when it is first created.
    single { RtcmUseCase.build(get(), get(),get(),get(),get(),get(),get(),get()) }
    single { DeviceUseCase.build(get(),get(),get(),get()) }
    single { MapDataUseCase.build(get(),get(),get(),get()) }

}
