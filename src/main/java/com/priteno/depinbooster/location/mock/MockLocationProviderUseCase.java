package com.priteno.depinbooster.location.mock;

/**
 * Description: MockLocationProviderUseCase
 */
public interface MockLocationProviderUseCase {
    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * Latitude comes before longitude; swapping them yields a wrong point.
     */
    void mockLocation(double latitude, double longitude);

    void removeTestProvider();

    void enableMockLocation();

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
