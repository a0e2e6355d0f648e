/*
 * Writes raw device bytes into timestamped files under an rtk_data folder in the app's internal
 * storage, and reports or clears that folder. createFile stamps the time and opens the main .bin
 * target. createRtcmFile then reuses that stamp for a .log file and an _rtcm.bin file, so it
 * should follow createFile. Each store method appends to its own target and does nothing while
 * that target is null.
 */
package com.priteno.depinbooster.file

import android.content.Context

import com.priteno.utils.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat

class FileManageRepositoryImpl(private val context: Context) : FileManageRepository {

    private val fileDisk: File = context.filesDir

    private var interiorStoreFile: File? = null
    private var rtcmInteriorStoreFile: File? = null
    private var logStoreFile: File? = null
    /**
     * Set only by createFile and read by createRtcmFile; it stays 0 until createFile runs, giving
     * names like SN_0_rtcm.bin.
     */
    private var currentTimeMillis: Long = 0L

    private fun formatSize(fileSize: Long): String {
        val df = DecimalFormat("#.##")
        // MB is chosen from 1048576 bytes up: 1572864 bytes gives 1.5 MB, 512 bytes gives 0.5 KB,
        // with at most two decimals shown.
        return if (fileSize >= 1024 * 1024) {
            df.format(fileSize.toDouble() / (1024 * 1024)) + " MB"
        } else {
            df.format(fileSize.toDouble() / 1024) + " KB"
        }
    }

    private fun createInteriorFileDisk(filename: String): File {
        // 获取目标目录
        val targetDir = File(fileDisk, "rtk_data")

        LogUtils.e("目录创建: $filename  ${targetDir.exists()}")

        // 如果目录不存在，尝试创建目录
        if (!targetDir.exists()) {
            val isMade = targetDir.mkdirs()
            LogUtils.e(if (isMade) "目录创建成功: ${targetDir.path}" else "目录创建失败")
        }
        // An existing file of the same name is reused rather than truncated, so later writes
        // append after its old content.
        val file = File(targetDir, filename)
        if (file.exists().not()) {
            file.createNewFile()
        }

        file.setReadable(true, true)
        return file
    }

    private fun createRtcmLogFile(filename: String) {
        logStoreFile = createInteriorFileDisk("${filename}_${currentTimeMillis}.log")
    }

    private fun dataStorage(file: File, data: ByteArray) {
        // Any I/O error is swallowed here, so a failed write is not reported to the caller.
        kotlin.runCatching {
            // Append mode keeps earlier chunks, and the stream is closed after every call.
            FileOutputStream(file, true).use {
                it.write(data)
                it.flush()
            }
        }
    }

    private fun deleteAllFilesInDirectory(folder: File) {
        if (folder.exists()) {
            val files = folder.listFiles()
            // Only direct entries are deleted, and listFiles gives null for a non-directory, in
            // which case nothing is removed.
            files?.forEach { file ->
                file.delete()
            }
        }
    }

    private fun deleteDirectoryAndFiles(directory: File) {
        deleteAllFilesInDirectory(directory)
        directory.delete()
    }


    override fun cacheDataSize(): String {
        val targetDir = File(fileDisk, "rtk_data")
        return if (targetDir.exists()) {
            // Only direct entries are summed, and a null listing counts as 0 bytes.
            val totalSize = targetDir.listFiles()?.sumOf { it.length() } ?: 0L
            formatSize(totalSize)
        } else {
            formatSize(0L)
        }
    }

    override fun createFile(deviceSnCode: String): File {
        currentTimeMillis = System.currentTimeMillis()
        interiorStoreFile = createInteriorFileDisk("${deviceSnCode}_${currentTimeMillis}.bin")
        return interiorStoreFile!!
    }

    override fun createRtcmFile(deviceSnCode: String): File {
        createRtcmLogFile(deviceSnCode)
        rtcmInteriorStoreFile =
            createInteriorFileDisk("${deviceSnCode}_${currentTimeMillis}_rtcm.bin")
        return rtcmInteriorStoreFile!!
    }

    override fun deleteAllDataFile() {
        val internalFileDisk = File(fileDisk, "rtk_data")
        internalFileDisk.takeIf { it.exists() }?.run { deleteDirectoryAndFiles(internalFileDisk) }

        // The folder of the same name under the app's external files directory is cleared as well.
        val externalFileDisk = File(context.getExternalFilesDir(null), "rtk_data")
        externalFileDisk.takeIf { it.exists() }?.run { deleteDirectoryAndFiles(externalFileDisk) }
    }

    override fun deleteDataFile(file: File) {
        file.takeIf { it.exists() }?.run { delete() }
    }

    override fun release() {
        // logStoreFile is left set, so rtcmLogFile still returns it after release.
        interiorStoreFile = null
        rtcmInteriorStoreFile = null
    }

    override fun rtcmLogFile() = logStoreFile

    override fun storeDataToCacheFile(data: ByteArray) {
        interiorStoreFile?.let {
            dataStorage(it, data)
        }
    }

    override fun storeRtcmDataToCacheFile(data: ByteArray) {
        rtcmInteriorStoreFile?.let {
            dataStorage(it, data)
        }
    }

    /**
     * Writes on the caller's thread, so back-to-back calls land in the order they were made.
     */
    override fun storeRtcmLogataToCacheFile(data: ByteArray) {
        logStoreFile?.let {
            dataStorage(it, data)
        }
    }
}
