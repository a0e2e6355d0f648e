package com.priteno.depinbooster.rtk;

import com.priteno.geopulse.model.GeoPulseGnssInfo;
import com.priteno.geopulse.model.GeoPulseUpgradesStatus;
import com.priteno.geopulse.model.GeoPulseVersionModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

/**
 * All exposed state is read-only StateFlow; setShowUpgradeDialog is the only direct way for
 * callers to change any of it.
 */
public interface DeviceOtaUseCase {
    Factory FACTORY = Factory.$$INSTANCE;

    StateFlow<GeoPulseUpgradesStatus> getUpgradesStatus();

    StateFlow<GeoPulseVersionModel> getOtaVersionModel();

    StateFlow<GeoPulseGnssInfo> getOtaGnssInfoModel();

    StateFlow<Float> getUpgradeSchedule();

    StateFlow<Boolean> getShowUpgradeDialog();

    StateFlow<Boolean> getShowWifiDialog();

    StateFlow<Boolean> getUpgrading();

    Object currentOtaUpgradeEnv(Continuation<? super Unit> continuation);

    Object checkWifiAndUpgradeOta(Continuation<? super Unit> continuation);

    /**
     * No matching setter exists for the Wifi dialog flag, so only the implementation changes that
     * one.
     */
    void setShowUpgradeDialog(boolean show);

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }

}
