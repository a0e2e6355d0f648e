package com.priteno.depinbooster.model;

import com.priteno.depinbooster.bluetooth.BluetoothModuleKt;
import com.priteno.depinbooster.network.NetworkSourceModuleKt;
import com.priteno.depinbooster.network.repository.NetworkRepositoryModuleKt;
import com.priteno.geopulse.GeoPulseModuleKt;
import com.priteno.iotex.IotexModuleKt;
import com.priteno.network.NetworkModuleKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.koin.core.module.Module;

/**
 * Description: AppModule
 */
public abstract class AppModuleKt {

    /**
     * Modules are listed in the order handed to Koin. If two modules define the same type, which
     * definition wins depends on this order and on Koin's override setting.
     */
    private static final List<Module> appModule = CollectionsKt.listOf(
            NetworkConfigModuleKt.getNetworkConfigModule(),
            NetworkModuleKt.getNetworkModule(),
            NetworkSourceModuleKt.getNetworkSourceModule(),
            NetworkRepositoryModuleKt.getNetworkRepositoryModule(),
            GeoPulseModuleKt.getGeoPulseModule(),
            IotexModuleKt.getIotexModule(),
            UseCaseModuleKt.getUseCaseModule(),
            RepositoryModuleKt.getRepositoryModule(),
            BluetoothModuleKt.getBluetoothModule(),
            KoinViewModelKt.getKoinViewModel()
    );

    /**
     * Always returns the same list instance.
     */
    public static final List<Module> getAppModule() {
        return appModule;
    }
}
