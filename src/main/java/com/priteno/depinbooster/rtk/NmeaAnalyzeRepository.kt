package com.priteno.depinbooster.rtk

import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.geopulse.model.GeoPulseGGA
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import kotlinx.coroutines.flow.StateFlow

/**
 * Raw bytes go in through rtkDataOriginal; every StateFlow here is read-only to callers. Unlike
 * its neighbours, no Factory companion is declared.
 */
interface NmeaAnalyzeRepository {

    val commandData: StateFlow<List<String>>

    val originalData: StateFlow<List<String>>

    val rtkLocation: StateFlow<DeviceLocationInfo?>

    val deviceGGAData: StateFlow<GeoPulseGGA>

    val runTrackPoint: StateFlow<GeoPulseLocationLatLng>

    fun rtkDataOriginal(bytes: ByteArray)

    fun stateRelease()
}
