package com.priteno.depinbooster.network.ota

/**
 * Callers get the OtaRepository interface, and the implementation stays behind this factory.
 */
fun OtaRepository.Factory.build(
    otaNetworkSource: OtaNetworkSource,
): OtaRepository = NtripRepositoryImpl(
    otaNetworkSource = otaNetworkSource,
)
