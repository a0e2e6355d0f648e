package com.priteno.depinbooster.usecase;

import com.priteno.depinbooster.config.RunStatus;
import com.priteno.depinbooster.network.repository.task.TaskItemInfo;
import com.priteno.depinbooster.rtk.model.RunLineData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

public interface QuestRepository {

    StateFlow<List<TaskItemInfo>> getFixTaskList();

    StateFlow<List<TaskItemInfo>> getFixTaskCompleteList();

    StateFlow<RunLineData> getMarkQuestPointList();

    void setRunStatus(RunStatus runStatus);

    void queryFixInfo();

    /**
     * Suspend call from Java: the caller passes the Continuation, and the Object returned is Unit
     * or the suspension marker. Longitude comes before latitude.
     */
    Object syncGeoPulseLocation(double lon, double lat, Continuation<? super Unit> continuation);

    /**
     * Same suspend contract as syncGeoPulseLocation.
     */
    Object skipMap(String mapCode, Continuation<? super Unit> continuation);

    final class Factory {
        static final Factory $$INSTANCE = new Factory();
        private Factory() {
        }
    }
    Factory FACTORY = Factory.$$INSTANCE;
}
