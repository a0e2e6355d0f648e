/*
 * Implements DownloadRepository by exposing download state as mutable StateFlows that start empty:
 * no APK file, no new-version hint, zero progress and a false result. Any holder can write new
 * values, and collectors get only the latest one.
 */
package com.priteno.depinbooster.network.repository.download

import com.priteno.depinbooster.file.FileManageRepository
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

internal class DownloadRepositoryImpl(
    private val downloadNetworkSource: DownloadNetworkSource,
    private val fileManageRepository: FileManageRepository
) : DownloadRepository {

    override val apkFile: MutableStateFlow<File?> = MutableStateFlow(null)

    override val newVersionHint: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * StateFlow drops a value equal to the current one, so repeating a progress number emits
     * nothing.
     */
    override val downloadApkProgress: MutableStateFlow<Int> = MutableStateFlow(0)

    override val downloadResult: MutableStateFlow<Boolean> = MutableStateFlow(false)
}
