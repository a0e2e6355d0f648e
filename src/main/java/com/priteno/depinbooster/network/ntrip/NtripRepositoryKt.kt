package com.priteno.depinbooster.network.ntrip

fun NtripRepository.Factory.build(
    ntripNetworkSource: NtripNetworkSource
) : NtripRepository {
    return NtripRepositoryImpl(ntripNetworkSource)
}
