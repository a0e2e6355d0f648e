package com.priteno.depinbooster.file;

import java.io.File;

/**
 * Description: FileManageRepository
 */
public interface FileManageRepository {

    /**
     * The store and delete methods return nothing, so no failure is reported through a return
     * value.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * 创建一个缓存文件
     * @param fileName 文件名称
     * @return File
     */
    File createFile(String fileName);

    File createRtcmFile(String fileName);

    void release();

    File rtcmLogFile();

    /**
     * 存储数据到缓存
     * @param bytes 数据
     */
    void storeDataToCacheFile(byte[] bytes);

    /**
     * 存储数据到RTCM缓存
     * @param bytes 数据
     */
    void storeRtcmDataToCacheFile(byte[] bytes);

    void storeRtcmLogataToCacheFile(byte[] bytes);

    /**
     * The size comes back as a String, not a number, so callers cannot compute with it directly.
     */
    String cacheDataSize();

    /**
     * 删除全部缓存内容
     */
    void deleteAllDataFile();

    /**
     * 删除缓存内容
     */
    void deleteDataFile(File file);


    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
