/*
 * Registers the IoTeX-side singletons with Koin. The network source is built from two injected
 * values, and the network repository is built around that source.
 */
package com.priteno.iotex

import com.priteno.iotex.network.IoTexNetworkRepository
import com.priteno.iotex.network.IoTexNetworkSource
import com.priteno.iotex.network.build
import com.priteno.iotex.repository.IotexAnalyzeRepository
import com.priteno.iotex.repository.IotexAnalyzeRepositoryImpl
import com.priteno.iotex.web3.Web3Repository
import com.priteno.iotex.web3.Web3RepositoryImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Singles: the device replies are written into the analyze repository by the NMEA reader and read
 * by the IoTeX repository, and the config is pushed into the web3 and network sources.
 */
val iotexModule = module {
    single<IotexAnalyzeRepository> { IotexAnalyzeRepositoryImpl() }
    single<Web3Repository> { Web3RepositoryImpl() }
    // named("iotex") must match the qualifier networkModule registers its client under, or Koin
    // fails to resolve the client when this single is first created.
    single { IoTexNetworkSource(get(), get(named("iotex"))) }
    single<IoTexNetworkRepository> { IoTexNetworkRepository.build(get()) }
}
