/*
 * Declares the parsed IoTeX device state and the methods that feed it.
 */
package com.priteno.iotex.repository

import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IotexAnalyzeRepository {
    /**
     * Unlike its neighbours, this is a SharedFlow, which need not hold a current value, so a late
     * collector may miss a DID already emitted.
     */
    val iotexDid: SharedFlow<String>
    val iotexDidDoc: StateFlow<String>
    val iotexSign: StateFlow<String>
    val geopulseLocation: StateFlow<DeviceLocationInfo?>

    fun analyzeIotexInfo(
        commandData: String,
        infoData: List<String>,
        analyzeTypeCallBack: (Boolean, Boolean) -> Unit
    )

    fun iotexInfoSplicing(splicingData: String)

    fun setGeopulseLocation(info: DeviceLocationInfo?)
}
