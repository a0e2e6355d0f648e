/*
 * Exposes NtripNetworkSource through the NtripRepository interface by forwarding each call
 * unchanged. None of these suspend functions switch threads, so connectToNtrip blocks its caller
 * for as long as the read loop runs.
 */
package com.priteno.depinbooster.network.ntrip

import com.priteno.geopulse.model.ConnectStatusModel

class NtripRepositoryImpl(private val ntripNetworkSource: NtripNetworkSource) : NtripRepository {
    override suspend fun connectToNtrip(
        connectDeviceName: String,
        onReceive: (ByteArray) -> Unit,
        receiveGeodNet: (ConnectStatusModel) -> Unit
    ) {
        ntripNetworkSource.startConnect(connectDeviceName, onReceive, receiveGeodNet)
    }

    override suspend fun disconnectNtrip() {
        ntripNetworkSource.stopConnect()
    }

    override suspend fun sendGGAToNtrip(deviceGGA: String) {
        ntripNetworkSource.sendGGAToNtrip(deviceGGA)
    }

}
