package com.priteno.depinbooster.rtcm;

import com.priteno.geopulse.model.ConnectStatusModel;

import kotlinx.coroutines.flow.StateFlow;

public interface RtcmUseCase {
    Factory FACTORY = Factory.$$INSTANCE;

    void initObserve();

    StateFlow<ConnectStatusModel> getGeodNetStatus();

    /**
     * Both return void, so their effect is seen only through getGeodNetStatus.
     */
    void connectToNtrip();

    void disconnectToNtrip();

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }

}
