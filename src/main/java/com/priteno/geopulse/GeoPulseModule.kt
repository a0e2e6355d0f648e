/*
 * Binds the three GeoPulse analyze repository interfaces to their implementations in one Koin
 * module, so injection sites ask for the interface type.
 */
package com.priteno.geopulse

import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepositoryImpl
import com.priteno.geopulse.repository.OtaAnalyzeRepository
import com.priteno.geopulse.repository.OtaAnalyzeRepositoryImpl
import com.priteno.geopulse.repository.SatelliteAnalyzeRepository
import com.priteno.geopulse.repository.SatelliteAnalyzeRepositoryImpl
import org.koin.dsl.module

/**
 * Koin singles are created on first injection, then shared by every consumer.
 */
val geoPulseModule = module {
    // None of the three implementations takes constructor arguments, so this module depends on no
    // other Koin entries.
    single<GeoPulseInfoAnalyzeRepository> { GeoPulseInfoAnalyzeRepositoryImpl() }
    single<SatelliteAnalyzeRepository> { SatelliteAnalyzeRepositoryImpl() }
    single<OtaAnalyzeRepository> { OtaAnalyzeRepositoryImpl() }
}
