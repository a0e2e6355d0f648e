/*
 * Declares the suspend calls for registering a device, looking up its info by device id, and
 * uploading a signed position payload, each returning a Response. The empty Factory companion lets
 * the build extension create the implementation backed by a given IoTexNetworkSource.
 */
package com.priteno.iotex.network

import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.network.model.Response

interface IoTexNetworkRepository {
    suspend fun ioTexRegister(
        deviceAddr: String,
        diddoc: String,
        userAddr: String,
        hyfixNo: String,
        domainHash: String,
        signature: String
    ): Response<String>

    suspend fun queryIotexInfo(
        deviceId: String
    ): Response<IotexInfo>


    /**
     * mode supplies the position fields, model supplies the nonce and project id, and ggaSign is
     * sent as the signature.
     */
    suspend fun uploadGgaToIotex(
        mode: IotexLatlngSignMode,
        model: IotexGgaSignModel,
        ggaSign: String
    ): Response<IotexLatLongResponse>

    companion object Factory
}

fun IoTexNetworkRepository.Factory.build(
    ioTexNetworkSource: IoTexNetworkSource
): IoTexNetworkRepository {
    return IoTexNetworkRepositoryImpl(ioTexNetworkSource)
}
