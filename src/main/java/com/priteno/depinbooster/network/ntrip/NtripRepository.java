package com.priteno.depinbooster.network.ntrip;

import com.priteno.geopulse.model.ConnectStatusModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Description: NtripRepository
 */
public interface NtripRepository {

    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * Results come through callbacks: onSuccess receives raw bytes and onFailure receives a
     * ConnectStatusModel. connectInfo is a single string, not a separate host and port.
     */
    Object connectToNtrip(String connectInfo, Function1<? super byte[], Unit> onSuccess, Function1<? super ConnectStatusModel, Unit> onFailure, Continuation<? super Unit> $completion);

    Object disconnectNtrip(Continuation<? super Unit> $completion);

    Object sendGGAToNtrip(String ggaString, Continuation<? super Unit> $completion);

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
