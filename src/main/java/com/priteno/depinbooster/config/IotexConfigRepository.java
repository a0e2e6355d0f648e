package com.priteno.depinbooster.config;

import com.priteno.iotex.model.IotexConfigInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Description: IotexConfigRepository
 */
public interface IotexConfigRepository {

    /**
     * Methods taking a Continuation are Kotlin suspend functions. Their returned Object is either
     * the result or the coroutine suspension marker.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * 更新轨迹推开关状态
     * @param enabled 开关状态
     */
    Object setIotexSwitch(boolean enabled, Continuation<? super Unit> $completion);

    /**
     * 获取轨迹推开关状态
     */
    Flow<Boolean> getIotexSwitch();

    /**
     * 获取轨迹推独立配置信息
     */
    StateFlow<IotexConfigInfo> getIotexConfigInfo();

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
