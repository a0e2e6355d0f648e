package com.priteno.depinbooster.rtk;

import com.priteno.geopulse.model.ConnectStatusModel;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Both states are read-only StateFlows; callers change them only through the clear methods and
 * changeWifi.
 */
public interface DeviceStatesUaeCase {
    Factory FACTORY = Factory.$$INSTANCE;

    StateFlow<ConnectStatusModel> getNtripStates();

    StateFlow<ConnectStatusModel> getWifiStates();

    void clearWifiValidation();

    void clearNtripValidation();

    void changeWifi();

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }

}
