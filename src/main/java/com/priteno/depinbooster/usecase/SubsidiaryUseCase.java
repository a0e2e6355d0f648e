package com.priteno.depinbooster.usecase;

public interface SubsidiaryUseCase {

    void playNotificationSound();

    /**
     * Private constructor leaves $$INSTANCE as the only instance behind FACTORY.
     */
    final class Factory {
        static final Factory $$INSTANCE = new Factory();
        private Factory() {
        }
    }
    Factory FACTORY = Factory.$$INSTANCE;
}
