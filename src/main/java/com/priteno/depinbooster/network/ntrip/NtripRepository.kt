package com.priteno.depinbooster.network.ntrip

import com.priteno.geopulse.model.ConnectStatusModel

/**
 * Description: NtripRepository
 */
interface NtripRepository {

    companion object Factory

    /**
     * Results come through callbacks: onReceive receives raw bytes and receiveGeodNet receives a
     * ConnectStatusModel. connectDeviceName is a single string, not a separate host and port.
     */
    suspend fun connectToNtrip(connectDeviceName: String, onReceive: (ByteArray) -> Unit, receiveGeodNet: (ConnectStatusModel) -> Unit)

    suspend fun disconnectNtrip()

    suspend fun sendGGAToNtrip(deviceGGA: String)
}

fun NtripRepository.Factory.build(
    ntripNetworkSource: NtripNetworkSource
) : NtripRepository {
    return NtripRepositoryImpl(ntripNetworkSource)
}
