package com.priteno.depinbooster.rtk;

import com.priteno.geopulse.model.DeviceLocationInfo;
import com.priteno.geopulse.model.GeoPulseGGA;
import com.priteno.geopulse.model.GeoPulseLocationLatLng;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Raw bytes go in through rtkDataOriginal; every StateFlow here is read-only to callers. Unlike
 * its neighbours, no FACTORY is declared.
 */
public interface NmeaAnalyzeRepository {

    StateFlow<List<String>> getCommandData();

    StateFlow<List<String>> getOriginalData();

    StateFlow<DeviceLocationInfo> getRtkLocation();

    StateFlow<GeoPulseGGA> getDeviceGGAData();

    StateFlow<GeoPulseLocationLatLng> getRunTrackPoint();

    void rtkDataOriginal(byte[] bytes);

    void stateRelease();
}
