package com.priteno.depinbooster.network.repository.decevice;

import com.priteno.depinbooster.network.common.BaseDataBean;
import com.priteno.network.model.Response;

import kotlin.coroutines.Continuation;

/**
 * Description: DeviceRepository
 */
public interface DeviceRepository {

    /**
     * Every call suspends and returns a Response wrapper. Bind and unbind share BaseDataBean as
     * the result payload.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    Object bindDevice(DeviceBindRequest deviceBindRequest, Continuation<? super Response<BaseDataBean>> $completion);

    Object unbindDevice(DeviceUnBindRequest deviceBindRequest, Continuation<? super Response<BaseDataBean>> $completion);

    Object queryBindDeviceInfo(Continuation<? super Response<DeviceBindInfoData>> $completion);

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
