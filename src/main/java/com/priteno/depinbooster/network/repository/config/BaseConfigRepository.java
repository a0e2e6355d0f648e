package com.priteno.depinbooster.network.repository.config;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Description: BaseConfigRepository
 */
public interface BaseConfigRepository {

    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * Returns Unit, so any fetched configuration is not handed back to the caller.
     */
    Object baseConfig(Continuation<? super Unit> $completion);

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
