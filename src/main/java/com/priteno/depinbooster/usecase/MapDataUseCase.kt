/*
 * Declares the map's observable state: a device motion path, a user-interaction flag and a zoom
 * level, each read as a StateFlow. The last two have setters, and run status is taken as an input.
 * build wires the NMEA, app-info store, location-point and resource dependencies into
 * MapDataUseCaseImpl.
 */
package com.priteno.depinbooster.usecase

import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.rtk.model.RunLineList
import kotlinx.coroutines.flow.StateFlow

interface MapDataUseCase {

    val deviceRtkMotionPath: StateFlow<RunLineList>

    /**
     * Run status is write-only here; no matching flow is declared, so it cannot be read back
     * through this interface.
     */
    fun setRunStatus(runStatus: RunStatus)

    val isUserInteracting: StateFlow<Boolean>
    fun setUserInteracting(isInteracting: Boolean)

    /**
     * A StateFlow always holds a value, so new collectors get the last zoom at once.
     */
    val mapZoom: StateFlow<Double>
    fun setMapZoom(zoom: Double)

    companion object Factory
}

fun MapDataUseCase.Factory.build(
    nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    appInfoStoreRepository: AppInfoStoreRepository,
    locationPointUseCase: LocationPointUseCase,
    resourceUseCase: ResourceUseCase,
): MapDataUseCase {
    // Each call builds a new instance, and construction immediately starts its own GPS and track
    // collectors.
    return MapDataUseCaseImpl(
        nmeaAnalyzeRepository = nmeaAnalyzeRepository,
        appInfoStoreRepository = appInfoStoreRepository,
        locationPointUseCase = locationPointUseCase,
        resourceUseCase = resourceUseCase
    )
}
