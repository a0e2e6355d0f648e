package com.priteno.iotex.network

import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.network.model.Response

internal class IoTexNetworkRepositoryImpl(
    private val ioTexNetworkSource: IoTexNetworkSource,
) : IoTexNetworkRepository {

    override suspend fun ioTexRegister(
        id: String,
        pubKey: String,
        sign: String,
        time: String,
        resolution: String,
        extra: String,
    ): Response<String> {
        // Arguments are positional, and time goes first here though it is fourth in the method, so
        // this order must follow IoTexRegisterRequest's constructor.
        val request = IoTexRegisterRequest(
            time,
            id,
            pubKey,
            sign,
            resolution,
            extra
        )
        return ioTexNetworkSource.ioTexRegister(request)
    }

    override suspend fun queryIotexInfo(
        deviceId: String
    ): Response<IotexInfo> {
        return ioTexNetworkSource.iotexInfo(IotexInfoRequest(deviceId))
    }

    override suspend fun uploadGgaToIotex(
        mode: IotexLatlngSignMode,
        model: IotexGgaSignModel,
        ggaSign: String
    ): Response<IotexLatLongResponse> {
        // nonce and projectID come from model, and payload is a fresh copy holding only mode's
        // timestamp, latitude and longitude.
        val request = IotexGGARequest(
            nonce = model.nonce,
            projectID = model.projectID,
            payload = IotexLatlngSignMode(
                timestamp = mode.timestamp,
                latitude = mode.latitude,
                longitude = mode.longitude
            ),
            signature = ggaSign
        )
        return ioTexNetworkSource.uploadGgaToIotex(
            request
        )
    }


}
