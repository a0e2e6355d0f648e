package com.priteno.depinbooster.usecase

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository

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
