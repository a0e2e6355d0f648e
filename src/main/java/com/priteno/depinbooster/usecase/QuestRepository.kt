/*
 * Declares quest state for the map: fix tasks, completed fix tasks and marked quest points, each
 * as a StateFlow, plus a run-status input and three actions. The two suspending actions need a
 * coroutine. queryFixInfo returns nothing and does not suspend, so callers have no way to await
 * it.
 */
package com.priteno.depinbooster.usecase

import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.hexagon.H3UseCase
import com.priteno.depinbooster.network.repository.task.TaskItemInfo
import com.priteno.depinbooster.network.repository.task.TaskRepository
import com.priteno.depinbooster.rtk.model.RunLineData
import kotlinx.coroutines.flow.StateFlow

interface QuestRepository {

    val fixTaskList: StateFlow<List<TaskItemInfo>>

    val fixTaskCompleteList: StateFlow<List<TaskItemInfo>>

    val markQuestPointList: StateFlow<RunLineData>

    fun setRunStatus(runStatus: RunStatus)

    fun queryFixInfo()

    /** Latitude comes before longitude. */
    suspend fun syncGeoPulseLocation(latitude: Double, longitude: Double)

    /**
     * Suspends like syncGeoPulseLocation, and identifies the hexagon only by its string ID.
     */
    suspend fun skipMap(hexagonId: String)

    companion object Factory
}

/**
 * This builds the implementation but exposes only the QuestRepository interface, so callers stay
 * independent of QuestRepositoryImpl and its dependencies.
 */
fun QuestRepository.Factory.build(
    h3UseCase: H3UseCase,
    taskRepository: TaskRepository,
    resourceUseCase: ResourceUseCase,
    subsidiaryUseCase: SubsidiaryUseCase,
    appInfoStoreRepository: AppInfoStoreRepository
): QuestRepository {
    return QuestRepositoryImpl(
        h3UseCase = h3UseCase,
        taskRepository = taskRepository,
        resourceUseCase = resourceUseCase,
        subsidiaryUseCase = subsidiaryUseCase,
        appInfoStoreRepository = appInfoStoreRepository
    )
}
