package com.priteno.depinbooster.network.repository.file

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.DeviceLocationInfo
import java.io.File

interface FileRepository {

    /**
     * Returns Unit, so the upload gives the caller no result value; only completion or an
     * exception.
     */
    suspend fun uploadFile(file: File, rtcmDataFile: File, info: DeviceLocationInfo, startTimestamp: Long, endTimestamp: Long)

    companion object Factory
}

/**
 * The factory takes its arguments in a different order from the constructor. They are passed on by
 * position as shown.
 */
fun FileRepository.Factory.build(
    fileNetworkSource: FileNetworkSource,
    resourceUseCase: ResourceUseCase,
    appInfoStoreRepository: AppInfoStoreRepository,
    fileManageRepository: FileManageRepository
): FileRepository = FileRepositoryImpl(
    appInfoStoreRepository,
    resourceUseCase,
    fileNetworkSource,
    fileManageRepository
)
