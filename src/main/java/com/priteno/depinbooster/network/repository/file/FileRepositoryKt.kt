@file:JvmName("FileRepositoryKt")

package com.priteno.depinbooster.network.repository.file

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.usecase.ResourceUseCase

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
