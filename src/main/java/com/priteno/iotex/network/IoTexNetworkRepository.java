package com.priteno.iotex.network;

import com.priteno.iotex.model.IotexGgaSignModel;
import com.priteno.iotex.model.IotexLatlngSignMode;
import com.priteno.network.model.Response;

import kotlin.coroutines.Continuation;

public interface IoTexNetworkRepository {
    /**
     * Suspend call from Java: the Continuation receives a Response<String>, and the Object
     * returned is that result or the suspension marker.
     */
    Object ioTexRegister(
            String deviceID,
            String wallet_address,
            String DeviceDid,
            String publicKey,
            String signature,
            String message,
            Continuation<? super com.priteno.network.model.Response<String>> continuation
    );

    /**
     * Same suspend contract, resolving to Response<IotexInfo>.
     */
    Object queryIotexInfo(
            String deviceID,
            Continuation<? super Response<IotexInfo>> continuation
    );

    /**
     * Sends the signed lat/long model and the signed GGA model together for one device ID.
     */
    Object uploadGgaToIotex(
            IotexLatlngSignMode latlngSign,
            IotexGgaSignModel IotexGgaSign,
            String deviceID,
            Continuation<? super Response<IotexLatLongResponse>> continuation
    );


    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {
        }
    }

    Factory FACTORY = Factory.$$INSTANCE;
}
