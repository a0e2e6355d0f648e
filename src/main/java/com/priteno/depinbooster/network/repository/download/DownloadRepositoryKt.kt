@file:JvmName("DownloadRepositoryKt")

package com.priteno.depinbooster.network.repository.download

import com.priteno.depinbooster.file.FileManageRepository

/**
 * Each call creates a new instance with its own, unshared state flows.
 */
fun DownloadRepository.Factory.build(
    deviceNetworkSource: DownloadNetworkSource,
    fileManageRepository: FileManageRepository
): DownloadRepository = DownloadRepositoryImpl(
    deviceNetworkSource = deviceNetworkSource,
    fileManageRepository = fileManageRepository
)
