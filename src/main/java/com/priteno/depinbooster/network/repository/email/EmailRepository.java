package com.priteno.depinbooster.network.repository.email;

import com.priteno.network.model.Response;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend functions seen from Java: the Continuation receives the typed result, never the returned
 * Object.
 */
public interface EmailRepository {
    Factory FACTORY = Factory.$$INSTANCE;

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }

    /**
     * Returns Unit, so callers get no Response for sending the code, unlike the calls below.
     */
    Object getEmailCode(String userName, String scene, Continuation<? super Unit> continuation);

    Object verificationEmail(String email, String code, Continuation<? super Response<String>> continuation);

    Object bindEmail(String email, String code, Continuation<? super Response<String>> continuation);

    Object getEmailBindInfo(String username, Continuation<? super Response<Boolean>> continuation);

}
