package com.priteno.depinbooster.network.repository.file;

import com.priteno.geopulse.model.DeviceLocationInfo;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FileRepository {
    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * Returns Unit, so the upload gives the caller no result value; only completion or an
     * exception.
     */
    Object uploadFile(File filePath, File zipFilePath, DeviceLocationInfo lastLocation, long startTime, long endTime, Continuation<? super Unit> continuation);

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
