/*
 * Registers network sources in a Koin module, each built from dependencies the container resolves
 * by type or by name.
 */
package com.priteno.depinbooster.network

import com.priteno.depinbooster.network.ntrip.NtripNetworkSource
import com.priteno.depinbooster.network.ota.OtaNetworkSource
import com.priteno.depinbooster.network.repository.config.BaseConfigNetworkSource
import com.priteno.depinbooster.network.repository.decevice.DeviceNetworkSource
import com.priteno.depinbooster.network.repository.download.DownloadNetworkSource
import com.priteno.depinbooster.network.repository.email.EmailNetworkSource
import com.priteno.depinbooster.network.repository.file.FileNetworkSource
import com.priteno.depinbooster.network.repository.mine.MineNetworkSource
import com.priteno.depinbooster.network.repository.task.TaskNetworkSource
import org.koin.core.qualifier.named
import org.koin.dsl.module

val networkSourceModule = module {
    // factory makes a new instance per lookup; unqualified get() takes the default binding of the
    // parameter type.
    factory { DeviceNetworkSource(get()) }
    factory { TaskNetworkSource(get()) }
    factory { MineNetworkSource(get()) }
    // Default client plus the dedicated file service client
    factory { FileNetworkSource(get(), get(named("file_service"))) }
    factory { EmailNetworkSource(get()) }
    factory { NtripNetworkSource(get()) }
    // single shares one instance; its argument must be bound under the name rtk_ota, or lookup
    // fails.
    single { OtaNetworkSource(get(named("rtk_ota"))) }
    single { BaseConfigNetworkSource(get()) }
    // Reuses the file_service binding also passed to FileNetworkSource.
    single { DownloadNetworkSource(get(named("file_service"))) }
}
