package com.priteno.depinbooster.usecase;

import com.priteno.depinbooster.config.RunStatus;
import com.priteno.depinbooster.rtk.model.RunLineList;

import kotlinx.coroutines.flow.StateFlow;

public interface MapDataUseCase {

    StateFlow<RunLineList> getDeviceRtkMotionPath();

    void setRunStatus(RunStatus runStatus);

    StateFlow<Boolean> isUserInteracting();
    void setUserInteracting(boolean value);

    /**
     * A StateFlow always holds a value, so new collectors get the last zoom at once.
     */
    StateFlow<Double> getMapZoom();
    void setMapZoom(double zoom);

    /**
     * Holder with a private constructor; FACTORY is its single instance.
     */
    final class Factory {
        static final Factory $$INSTANCE = new Factory();
        private Factory() {
        }
    }
    Factory FACTORY = Factory.$$INSTANCE;
}
