/*
 * Declares the OTA version lookup and a Factory companion whose build extension returns an
 * OtaRepositoryImpl backed by the given network source.
 */
package com.priteno.depinbooster.network.ota

import com.priteno.network.model.Response

/**
 * Description: OtaRepository
 * @noinspection unused
 */
interface OtaRepository {

    suspend fun getOtaVersion(): Response<OtaVersion>

    companion object Factory
}

fun OtaRepository.Factory.build(
    otaNetworkSource: OtaNetworkSource,
): OtaRepository = OtaRepositoryImpl(
    otaNetworkSource = otaNetworkSource,
)
