package com.priteno.depinbooster.network.ota;

import com.priteno.network.model.Response;

import kotlin.coroutines.Continuation;

/**
 * Description: OtaRepository
 * @noinspection unused
 */
public interface OtaRepository {

    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * The result comes wrapped in Response rather than as a bare OtaVersion.
     */
    Object getOtaVersion(Continuation<? super Response<OtaVersion>> $completion);

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
