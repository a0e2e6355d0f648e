package com.priteno.geopulse.repository;

import com.priteno.geopulse.model.GeoPulseGnssInfo;
import com.priteno.geopulse.model.GeoPulseVersionModel;
import com.priteno.geopulse.model.OtaUpgradingStatesModel;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

public interface OtaAnalyzeRepository {

    StateFlow<GeoPulseGnssInfo> getOtaGnssInfoModel();

    StateFlow<GeoPulseVersionModel> getOtaVersionModel();

    StateFlow<OtaUpgradingStatesModel> getOtaUpgradingStatesModel();

    /**
     * Version and GNSS info arrive as string lists; results are read through the StateFlows.
     */
    void analyzeGeoPulseOtaVersion(List<String> otaVersionInfo);

    /**
     * All four arguments are strings, byte progress included, not numbers.
     */
    void analyzeGeoPulseOtaUpgradeStatus(String currentFirmwareType,String upgradeStatus,String byteProgress,String nextVersionInfo);

    void analyzeGeoPulseGnssInfo(List<String> gnssInfo);
}
