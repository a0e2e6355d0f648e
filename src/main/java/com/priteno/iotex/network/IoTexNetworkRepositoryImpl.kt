/*
 * Implements the repository by packing each call's arguments into a request object and passing it
 * to the IoTexNetworkSource. The source's Response is returned unchanged. No state is kept besides
 * the source.
 */
package com.priteno.iotex.network

import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.network.model.Response

internal class IoTexNetworkRepositoryImpl(
    private val ioTexNetworkSource: IoTexNetworkSource,
) : IoTexNetworkRepository {

    override suspend fun ioTexRegister(
        deviceAddr: String,
        diddoc: String,
        userAddr: String,
        hyfixNo: String,
        domainHash: String,
        signature: String,
    ): Response<String> {
        // Arguments are positional, so their order must match IoTexRegisterRequest's constructor.
        // hyfixNo goes first even though it is this method's fourth parameter.
        val request = IoTexRegisterRequest(
            hyfixNo,
            deviceAddr,
            diddoc,
            userAddr,
            domainHash,
            signature
        )
        return ioTexNetworkSource.ioTexRegister(request)
    }

    override suspend fun queryIotexInfo(
        deviceId: String
    ): Response<IotexInfo> {
        // Only the device id is sent, wrapped in an IotexInfoRequest.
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
        // The result is returned without being checked.
        return ioTexNetworkSource.uploadGgaToIotex(
            request
        )
    }


}
