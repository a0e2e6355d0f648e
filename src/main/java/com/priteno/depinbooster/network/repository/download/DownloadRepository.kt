package com.priteno.depinbooster.network.repository.download

import com.priteno.depinbooster.file.FileManageRepository
import java.io.File
import kotlinx.coroutines.flow.StateFlow

/**
 * Update state is held in StateFlows, so a new collector receives the current value at once.
 */
interface DownloadRepository {
    companion object Factory

    val apkFile: StateFlow<File?>

    val downloadApkProgress: StateFlow<Int>

    //是否有新版本
    val newVersionHint: StateFlow<Boolean>

    //下载apk
    val downloadResult: StateFlow<Boolean>
}

/**
 * Each call creates a new instance with its own, unshared state flows.
 */
fun DownloadRepository.Factory.build(
    downloadNetworkSource: DownloadNetworkSource,
    fileManageRepository: FileManageRepository
): DownloadRepository = DownloadRepositoryImpl(
    downloadNetworkSource = downloadNetworkSource,
    fileManageRepository = fileManageRepository
)
