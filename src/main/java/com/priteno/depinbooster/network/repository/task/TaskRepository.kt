package com.priteno.depinbooster.network.repository.task

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response

interface TaskRepository {

    companion object Factory

    suspend fun queryFixInfo(): Response<List<TaskItemInfo>>

    /**
     * The suspend result is Unit, so uploadSuccess is the only result callers receive apart from
     * exceptions.
     */
    suspend fun uploadFixTask(hexagonId: String, taskNum: Int, uploadSuccess: () -> Unit)

}

/**
 * Callers get the TaskRepository interface, so TaskRepositoryImpl stays out of their signatures.
 */
fun TaskRepository.Factory.build(
    taskNetworkSource: TaskNetworkSource,
    appInfoStoreRepository: AppInfoStoreRepository,
    resourceUseCase: ResourceUseCase,
): TaskRepository {
    return TaskRepositoryImpl(
        taskNetworkSource = taskNetworkSource,
        appInfoStoreRepository = appInfoStoreRepository,
        resourceUseCase = resourceUseCase,
    )
}
