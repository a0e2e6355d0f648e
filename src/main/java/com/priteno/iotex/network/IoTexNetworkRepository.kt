package com.priteno.iotex.network

import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.network.model.Response

public interface IoTexNetworkRepository {
    /**
     * Suspend call from Java: the Continuation receives a Response<String>, and the Object
     * returned is that result or the suspension marker.
     */
    public suspend fun ioTexRegister(
        id: String,
        pubKey: String,
        sign: String,
        time: String,
        resolution: String,
        extra: String
    ): Response<String>

    /**
     * Same suspend contract, resolving to Response<IotexInfo>.
     */
    public suspend fun queryIotexInfo(
        deviceId: String
    ): Response<IotexInfo>


    /**
     * Sends the signed lat/long model and the signed GGA model together for one device ID.
     */
    public suspend fun uploadGgaToIotex(
        mode: IotexLatlngSignMode,
        model: IotexGgaSignModel,
        ggaSign: String
    ): Response<IotexLatLongResponse>

    public companion object Factory
}

/**
 * Always returns IoTexNetworkRepositoryImpl over the given source, whatever the Factory receiver
 * is.
 */
public fun IoTexNetworkRepository.Factory.build(
    ioTexNetworkSource: IoTexNetworkSource
): IoTexNetworkRepository {
    return IoTexNetworkRepositoryImpl(ioTexNetworkSource)
}
