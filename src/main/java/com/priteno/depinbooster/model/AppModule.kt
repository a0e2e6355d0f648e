package com.priteno.depinbooster.model

import com.priteno.depinbooster.bluetooth.bluetoothModule
import com.priteno.depinbooster.network.networkSourceModule
import com.priteno.depinbooster.network.repository.networkRepositoryModule
import com.priteno.geopulse.geoPulseModule
import com.priteno.iotex.iotexModule
import com.priteno.network.networkModule
import org.koin.core.module.Module

/**
 * Description: AppModule
 */

/**
 * Modules are listed in the order handed to Koin. If two modules define the same type, which
 * definition wins depends on this order and on Koin's override setting.
 */
val appModule: List<Module> = listOf(
    networkConfigModule,
    networkModule,
    networkSourceModule,
    networkRepositoryModule,
    geoPulseModule,
    iotexModule,
    useCaseModule,
    repositoryModule,
    bluetoothModule,
    koinViewModel
)
