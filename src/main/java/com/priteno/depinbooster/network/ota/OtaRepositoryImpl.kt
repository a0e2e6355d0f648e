/*
 * Supplies the OTA lookup with a fixed request naming this app and its GNSS hardware, and passes
 * the network source's Response back unchanged.
 */
package com.priteno.depinbooster.network.ota

import com.priteno.network.model.Response

class OtaRepositoryImpl(
    private val otaNetworkSource: OtaNetworkSource,
) : OtaRepository {

    override suspend fun getOtaVersion(): Response<OtaVersion> {
        val request = OtaRequest(
            app = "GeoPulse",
            apphwversion = "GPv2",
            gnss = "Quectel",
            gnsshwversion = "LC29HBA",
        )
        return otaNetworkSource.getOtaVersion(request)
    }
}
