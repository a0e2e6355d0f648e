/*
 * Declares a parser for device replies with three observable results: a code with its ciphertext,
 * the Wi-Fi status and the NTRIP status. Each result is held in a StateFlow, so collectors receive
 * the latest state at once. Most analyze methods feed these flows from raw reply data; the two
 * setting-status methods take a success flag instead.
 */
package com.priteno.geopulse.repository

import com.priteno.geopulse.model.GeoPulseCodeAndCiphertextModel
import com.priteno.geopulse.model.GeoPulseNtripStatusModel
import com.priteno.geopulse.model.GeoPulseWiFiStatusModel
import kotlinx.coroutines.flow.StateFlow

interface GeoPulseInfoAnalyzeRepository {

    val geoPulseCodeAndCiphertextModel: StateFlow<GeoPulseCodeAndCiphertextModel>

    val wifiStatus: StateFlow<GeoPulseWiFiStatusModel>

    val ntripStatus: StateFlow<GeoPulseNtripStatusModel>

    /**
     * Returns nothing; any parsed result can only be read through this interface's StateFlows.
     */
    fun analyzeGeoPulseCode(infoData: List<String>, ciphertext: String)

    /**
     * WiFi status arrives as a list of fields, NTRIP status as one string.
     */
    fun analyzeWiFiStatus(infoData: List<String>)

    fun analyzeNtripStatus(configResult: String)

    /**
     * Takes only whether a setting attempt succeeded, not the settings themselves.
     */
    fun analyzeWiFiSettingStatus(infoResult: Boolean)

    fun analyzeNtripSettingStatus(infoResult: Boolean)
}
