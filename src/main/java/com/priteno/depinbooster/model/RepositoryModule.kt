package com.priteno.depinbooster.model

import com.priteno.depinbooster.config.IotexConfigRepository
import com.priteno.depinbooster.config.build
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.AppInfoStoreRepositoryImpl
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.file.build
import com.priteno.depinbooster.hexagon.H3Repository
import com.priteno.depinbooster.hexagon.H3RepositoryImpl
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepositoryImpl
import com.priteno.depinbooster.usecase.QuestRepository
import com.priteno.depinbooster.usecase.build
import com.priteno.depinbooster.web3.IoTexRepository
import com.priteno.depinbooster.web3.IoTexRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Singles: each of these holds state that several consumers share (the store, the open data
 * files, the parsed device stream, the quest lists, the IoTeX status and config).
 */
val repositoryModule = module {
    single<AppInfoStoreRepository> { AppInfoStoreRepositoryImpl(androidContext()) }
    single<FileManageRepository> { FileManageRepository.build(androidContext()) }
    single<H3Repository> { H3RepositoryImpl() }
    single<NmeaAnalyzeRepository> {
        NmeaAnalyzeRepositoryImpl(get(), get(), get(), get(), get(), get(), get(), get())
    }
    single<QuestRepository> { QuestRepository.build(get(), get(), get(), get(), get()) }
    single<IoTexRepository> { IoTexRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<IotexConfigRepository> { IotexConfigRepository.build(get(), get(), get()) }
}
