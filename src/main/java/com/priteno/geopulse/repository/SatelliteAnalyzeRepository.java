package com.priteno.geopulse.repository;

import com.priteno.geopulse.model.AllSatelliteInfo;

import kotlinx.coroutines.flow.StateFlow;

public interface SatelliteAnalyzeRepository {
    /**
     * All constellations share one StateFlow of AllSatelliteInfo.
     */
    StateFlow<AllSatelliteInfo> getAllSatelliteList();

    void nmeaGsvData(String nmea, String talker, boolean usingTalker);
}
