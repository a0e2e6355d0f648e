package com.priteno.iotex.network

import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.network.model.Response

public interface IoTexNetworkRepository {
    public suspend fun ioTexRegister(
        id: String,
        pubKey: String,
        sign: String,
        time: String,
        resolution: String,
        extra: String
    ): Response<String>

    public suspend fun queryIotexInfo(
        deviceId: String
    ): Response<IotexInfo>


    public suspend fun uploadGgaToIotex(
        mode: IotexLatlngSignMode,
        model: IotexGgaSignModel,
        ggaSign: String
    ): Response<IotexLatLongResponse>

    public fun interface Factory {

        // invoke is declared as an extension on Factory, so a call needs a Factory receiver in
        // scope.
        public fun Factory.invoke(
            ioTexNetworkSource: IoTexNetworkSource,
        ): IoTexNetworkRepository
    }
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
