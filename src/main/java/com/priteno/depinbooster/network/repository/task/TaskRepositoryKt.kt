package com.priteno.depinbooster.network.repository.task

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.usecase.ResourceUseCase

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
