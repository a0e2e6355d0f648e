package com.priteno.depinbooster.rtcm

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.network.ntrip.NtripRepository
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.ConnectStatusModel
import com.priteno.network.repository.ConnectivityManagerRepository
import kotlinx.coroutines.flow.StateFlow

interface RtcmUseCase {
    companion object Factory

    fun initObserve()

    val geodNetStatus: StateFlow<ConnectStatusModel>

    /**
     * Both return nothing, so their effect is seen only through geodNetStatus.
     */
    fun connectToNtrip()

    fun disconnectToNtrip()
}

/**
 * Extension on RtcmUseCase.Factory that passes every dependency by position to RtcmUseCaseImpl.
 * Several share nothing but their order, so this argument order must match that constructor's.
 */
fun RtcmUseCase.Factory.build(
    ntripRepository: NtripRepository,
    nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    bluetoothUseCase: BluetoothUseCase,
    resourceUseCase: ResourceUseCase,
    fileManageRepository: FileManageRepository,
    appInfoStoreRepository: AppInfoStoreRepository,
    locationPointUseCase: LocationPointUseCase,
    connectivityManagerRepository: ConnectivityManagerRepository
): RtcmUseCase = RtcmUseCaseImpl(
    ntripRepository, nmeaAnalyzeRepository,
    bluetoothUseCase, resourceUseCase, fileManageRepository,
    appInfoStoreRepository, locationPointUseCase, connectivityManagerRepository
)
