package com.priteno.depinbooster.usecase;

import kotlinx.coroutines.flow.StateFlow;

public interface DeviceUseCase {

    /**
     * Private constructor keeps $$INSTANCE the only instance, exposed as FACTORY.
     */
    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {
        }
    }
    Factory FACTORY = Factory.$$INSTANCE;

    void networkDeviceBindInfo();

    void unbindDevice();

    StateFlow<Boolean> getShowBindDialog();

    void setShowBindDialog(boolean showBindDialog);


    void saveDeviceBindInfoAndConnect();
}
