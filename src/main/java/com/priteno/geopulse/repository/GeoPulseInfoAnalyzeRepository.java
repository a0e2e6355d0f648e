package com.priteno.geopulse.repository;

import com.priteno.geopulse.model.GeoPulseCodeAndCiphertextModel;
import com.priteno.geopulse.model.GeoPulseNtripStatusModel;
import com.priteno.geopulse.model.GeoPulseWiFiStatusModel;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

public interface GeoPulseInfoAnalyzeRepository {

    StateFlow<GeoPulseCodeAndCiphertextModel> getGeoPulseCodeAndCiphertextModel();

    StateFlow<GeoPulseWiFiStatusModel> getWifiStatus();

    StateFlow<GeoPulseNtripStatusModel> getNtripStatus();

    /**
     * Returns nothing; any parsed result can only be read through this interface's StateFlows.
     */
    void analyzeGeoPulseCode(List<String> geoPulseCode, String geoPulseCiphertext);

    /**
     * WiFi status arrives as a list of fields, NTRIP status as one string.
     */
    void analyzeWiFiStatus(List<String> wifiStatus);

    void analyzeNtripStatus(String ntripStatus);

    /**
     * Takes only whether a setting attempt succeeded, not the settings themselves.
     */
    void analyzeWiFiSettingStatus(boolean isSuccess);

    void analyzeNtripSettingStatus(boolean isSuccess);
}
