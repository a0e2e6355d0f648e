package com.priteno.depinbooster.network.repository.task

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response
import kotlinx.coroutines.flow.firstOrNull

class TaskRepositoryImpl(
    private val taskNetworkSource: TaskNetworkSource,
    appInfoStoreRepository: AppInfoStoreRepository,
    resourceUseCase: ResourceUseCase
) : TaskRepository {

    private val deviceInfoFlow = appInfoStoreRepository.deviceBindInfo

    private val androidID = resourceUseCase.androidID

    override suspend fun queryFixInfo(): Response<List<TaskItemInfo>> {
        // Only the first stored value is read. If the flow completes empty or no device is bound,
        // an empty hyfixNo is sent.
        val deviceInfo = deviceInfoFlow.firstOrNull()
        return taskNetworkSource.queryFixInfo(
            QueryFixInfoRequest(
                hyfixNo = deviceInfo?.deviceNo ?: ""
            )
        )
    }

    override suspend fun uploadFixTask(
        hexagonId: String,
        taskNum: Int,
        uploadSuccess: () -> Unit
    ) {
        val deviceInfo = deviceInfoFlow.firstOrNull()
        // androidID.value is read on each call, not captured at construction.
        val uploadTaskResponse = taskNetworkSource.uploadFixTask(
            UploadTaskRequest(
                phoneNo = androidID.value,
                hyfixNo = deviceInfo?.deviceNo ?: "",
                hexagonId = hexagonId,
                taskNum = taskNum
            )
        )
        // uploadSuccess runs only on Response.Success. A failure returns without calling it, and
        // rethrown errors propagate to the caller.
        if (uploadTaskResponse is Response.Success) {
            uploadSuccess()
        } else if (uploadTaskResponse is Response.Failure) {

        }
    }

}
