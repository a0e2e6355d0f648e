package com.priteno.depinbooster.location;

import com.priteno.geopulse.model.DeviceLocationInfo;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Description: LocationPointUseCase
 */
public interface LocationPointUseCase {

    /**
     * Phone and device positions are kept in separate StateFlows. Each always holds a current
     * value for new collectors.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * 获取手机GPS位置信息
     */
    StateFlow<DeviceLocationInfo> getPhoneLocation();

    /**
     * 获取设备GPS位置信息
     */
    StateFlow<DeviceLocationInfo> getDeviceLocationPoint();

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
