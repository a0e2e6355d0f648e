package com.priteno.depinbooster.config;

/**
 * Description: AppConfigRepository
 */
public interface AppConfigRepository {

    /**
     * FACTORY always refers to the single Factory instance, because the private constructor blocks
     * others.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
