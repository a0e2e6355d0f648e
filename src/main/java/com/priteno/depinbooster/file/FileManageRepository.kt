package com.priteno.depinbooster.file

import android.content.Context
import java.io.File

/**
 * Description: FileManageRepository
 */
interface FileManageRepository {

    /**
     * The store and delete methods return nothing, so no failure is reported through a return
     * value.
     */
    companion object Factory

    /**
     * 创建一个缓存文件
     * @param fileName 文件名称
     * @return File
     */
    fun createFile(fileName: String): File

    fun createRtcmFile(fileName: String): File

    fun release()

    fun rtcmLogFile(): File?

    /**
     * 存储数据到缓存
     * @param bytes 数据
     */
    fun storeDataToCacheFile(bytes: ByteArray)

    /**
     * 存储数据到RTCM缓存
     * @param bytes 数据
     */
    fun storeRtcmDataToCacheFile(bytes: ByteArray)

    fun storeRtcmLogataToCacheFile(bytes: ByteArray)

    /**
     * The size comes back as a String, not a number, so callers cannot compute with it directly.
     */
    fun cacheDataSize(): String

    /**
     * 删除全部缓存内容
     */
    fun deleteAllDataFile()

    /**
     * 删除缓存内容
     */
    fun deleteDataFile(file: File)
}

/**
 * Each call returns a new instance with its own file state.
 */
fun FileManageRepository.Factory.build(
    context: Context
): FileManageRepository = FileManageRepositoryImpl(context)
