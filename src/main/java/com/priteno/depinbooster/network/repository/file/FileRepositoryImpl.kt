/*
 * Uploads data files over HTTPS, deletes each local copy once the server accepts it, then posts a
 * record naming the file with the bound device number, android ID, coordinates and time window.
 * uploadFile starts three independent IO coroutines in GlobalScope, for the main file, the rtcm
 * data file and the rtcm log file, so it returns before any upload ends. A failed file upload
 * waits and then starts a new coroutine for the same file, with no limit on attempts. The record
 * post follows only a successful file upload.
 */
package com.priteno.depinbooster.network.repository.file

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

internal class FileRepositoryImpl(
    appInfoStoreRepository: AppInfoStoreRepository,
    resourceUseCase: ResourceUseCase,
    private val fileNetworkSource: FileNetworkSource,
    private val fileManageRepository: FileManageRepository
) : FileRepository {

    private val androidID: StateFlow<String> = resourceUseCase.androidID
    private val deviceBindInfo: Flow<CacheDeviceBindInfo?> = appInfoStoreRepository.deviceBindInfo
    /**
     * Pause of 10_000 ms, so 10 seconds, used by every retry here.
     */
    private val uploadRetryDelayMs = 10_000L


    private suspend fun uploadFileInfo(
        fileName: String,
        info: DeviceLocationInfo,
        startTimestamp: Long,
        endTimestamp: Long
    ) {
        // Takes the first value the flow emits; when it is null the method returns without posting
        // a record.
        val bindInfo = deviceBindInfo.firstOrNull()
        LogUtils.e("okhttp---------0--------")
        if (bindInfo != null) {
            val uploadFileInfo = UploadFileInfo(
                hyfixNo = bindInfo.deviceNo,
                phoneNo = androidID.value,
                longitude = info.longitude.toString(),
                latitude = info.latitude.toString(),
                start = startTimestamp,
                end = endTimestamp,
                fileName = fileName,
                filePath = "",
            )
            // The file is already deleted here, so a refused record is sent again after a pause.
            while (fileNetworkSource.uploadFileInfo(uploadFileInfo) is Response.Failure) delay(uploadRetryDelayMs)
        }
    }

    /**
     * Retrying by launching again rather than looping means each failure ends one coroutine and
     * starts another.
     */
    private fun uploadRtcmFile(
        file: File,
        info: DeviceLocationInfo,
        startTimestamp: Long,
        endTimestamp: Long
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            fileNetworkSource.uploadFileHttps(file).let {
                if (it is Response.Success) {
                    // The record needs only the name, so the file can be deleted before it is
                    // posted.
                    fileManageRepository.deleteDataFile(file)
                    uploadFileInfo(file.name, info, startTimestamp, endTimestamp)
                } else if (it is Response.Failure) {
                    LogUtils.e("okhttp upload file " + it.throwable)
                    // On failure the same upload is launched again in a new coroutine, after a pause.
                    delay(uploadRetryDelayMs)
                    uploadRtcmFile(file, info, startTimestamp, endTimestamp)
                }
            }
        }
    }

    private fun uploadRtcmLogFile() {
        GlobalScope.launch(Dispatchers.IO) {
            val rtcmLogFile = fileManageRepository.rtcmLogFile()
            // A missing or empty log file, such as one of length 0, is not sent and schedules no
            // retry.
            if (rtcmLogFile != null && rtcmLogFile.length() > 0) {
                fileNetworkSource.uploadFileHttps(rtcmLogFile).let {
                    if (it is Response.Success) {
                        fileManageRepository.deleteDataFile(rtcmLogFile)
                    } else if (it is Response.Failure) {
                        LogUtils.e("okhttp upload file " + it.throwable)
                        delay(uploadRetryDelayMs)
                        uploadRtcmLogFile()
                    }
                }
            }
        }
    }

    /**
     * Though suspend, it does not wait for the uploads, so a caller never learns whether they
     * succeeded.
     */
    override suspend fun uploadFile(
        file: File,
        rtcmDataFile: File,
        info: DeviceLocationInfo,
        startTimestamp: Long,
        endTimestamp: Long
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            fileNetworkSource.uploadFileHttps(file).let {
                if (it is Response.Success) {
                    fileManageRepository.deleteDataFile(file)
                    uploadFileInfo(file.name, info, startTimestamp, endTimestamp)
                } else if (it is Response.Failure) {
                    LogUtils.e("okhttp upload file " + it.throwable)
                    // Only this file is sent again; the other two uploads retry on their own.
                    delay(uploadRetryDelayMs)
                    // A retried main file goes through uploadRtcmFile, which performs the same
                    // upload, delete and record steps.
                    uploadRtcmFile(file, info, startTimestamp, endTimestamp)
                }
            }
        }
        // These two start at once, running alongside the main upload in no fixed order.
        uploadRtcmFile(rtcmDataFile, info, startTimestamp, endTimestamp)
        uploadRtcmLogFile()
    }
}
