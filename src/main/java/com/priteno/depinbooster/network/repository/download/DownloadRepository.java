package com.priteno.depinbooster.network.repository.download;

import java.io.File;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Update state is held in StateFlows, so a new collector receives the current value at once.
 */
public interface DownloadRepository {
    Factory FACTORY = Factory.$$INSTANCE;

    StateFlow<File> getApkFile();

    StateFlow<Integer> getDownloadApkProgress();

    //是否有新版本
    StateFlow<Boolean> getNewVersionHint();

    //下载apk
    StateFlow<Boolean> getDownloadResult();

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
