/*
 * Registers a Koin module that creates nine repository interfaces, each through the build function
 * imported from its own package. Each definition is a factory, so every injection produces a new
 * repository instance. Its network source and shared helpers (ResourceUseCase,
 * AppInfoStoreRepository, FileManageRepository) are resolved from the Koin graph at that moment.
 * Those dependencies must be declared in a module loaded alongside this one, or Koin throws when
 * the repository is resolved.
 */
package com.priteno.depinbooster.network.repository

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.network.ntrip.NtripNetworkSource
import com.priteno.depinbooster.network.ntrip.NtripRepository
import com.priteno.depinbooster.network.ntrip.build
import com.priteno.depinbooster.network.ota.OtaNetworkSource
import com.priteno.depinbooster.network.ota.OtaRepository
import com.priteno.depinbooster.network.ota.build
import com.priteno.depinbooster.network.repository.config.BaseConfigNetworkSource
import com.priteno.depinbooster.network.repository.config.BaseConfigRepository
import com.priteno.depinbooster.network.repository.config.build
import com.priteno.depinbooster.network.repository.decevice.DeviceNetworkSource
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.network.repository.decevice.build
import com.priteno.depinbooster.network.repository.download.DownloadNetworkSource
import com.priteno.depinbooster.network.repository.download.DownloadRepository
import com.priteno.depinbooster.network.repository.download.build
import com.priteno.depinbooster.network.repository.email.EmailNetworkSource
import com.priteno.depinbooster.network.repository.email.EmailRepository
import com.priteno.depinbooster.network.repository.email.build
import com.priteno.depinbooster.network.repository.file.FileNetworkSource
import com.priteno.depinbooster.network.repository.file.FileRepository
import com.priteno.depinbooster.network.repository.file.build
import com.priteno.depinbooster.network.repository.mine.MineNetworkSource
import com.priteno.depinbooster.network.repository.mine.MineRepository
import com.priteno.depinbooster.network.repository.mine.build
import com.priteno.depinbooster.network.repository.task.TaskNetworkSource
import com.priteno.depinbooster.network.repository.task.TaskRepository
import com.priteno.depinbooster.network.repository.task.build
import com.priteno.depinbooster.usecase.ResourceUseCase
import org.koin.dsl.module

/**
 * This module must be among the modules given to Koin at startup before any of these repositories
 * can be injected.
 */
val networkRepositoryModule = module {
    factory<DeviceRepository> {
        // Each package exports its own build on the interface's companion, so the arguments must
        // follow that build's parameter order.
        DeviceRepository.build(
            get<DeviceNetworkSource>(),
            get<ResourceUseCase>()
        )
    }
    // This builder takes AppInfoStoreRepository before ResourceUseCase, the reverse of
    // FileRepository's order below. Because every get names its type, a swapped argument fails to
    // compile instead of passing the wrong dependency.
    factory<TaskRepository> {
        TaskRepository.build(
            get<TaskNetworkSource>(),
            get<AppInfoStoreRepository>(),
            get<ResourceUseCase>()
        )
    }

    factory<MineRepository> {
        MineRepository.build(
            get<MineNetworkSource>(),
            get<ResourceUseCase>()
        )
    }

    // This is the widest builder, combining the network source with stored app info and local file
    // management, so all four dependencies must resolve.
    factory<FileRepository> {
        FileRepository.build(
            get<FileNetworkSource>(),
            get<ResourceUseCase>(),
            get<AppInfoStoreRepository>(),
            get<FileManageRepository>()
        )
    }

    factory<EmailRepository> {
        EmailRepository.build(
            get<EmailNetworkSource>(),
            get<ResourceUseCase>()
        )
    }

    // The NTRIP and OTA repositories below receive only their network source, with no
    // ResourceUseCase.
    factory<NtripRepository> {
        NtripRepository.build(
            get<NtripNetworkSource>()
        )
    }

    factory<OtaRepository> {
        OtaRepository.build(
            get<OtaNetworkSource>()
        )
    }

    // This builder receives AppInfoStoreRepository alongside its source but no ResourceUseCase.
    factory<BaseConfigRepository> {
        BaseConfigRepository.build(
            get<BaseConfigNetworkSource>(),
            get<AppInfoStoreRepository>()
        )
    }

    // This builder pairs the download source with FileManageRepository; Kotlin allows the trailing
    // comma after the last argument, and it changes nothing.
    factory<DownloadRepository> {
        DownloadRepository.build(
            get<DownloadNetworkSource>(),
            get<FileManageRepository>(),
        )
    }
}
