package com.priteno.depinbooster.network.repository.task;

import com.priteno.network.model.Response;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface TaskRepository {
    Factory FACTORY = Factory.$$INSTANCE;

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }

    Object queryFixInfo(Continuation<? super Response<List<TaskItemInfo>>> continuation);

    /**
     * The suspend result is Unit, so uploadSuccess is the only result callers receive apart from
     * exceptions.
     */
    Object uploadFixTask(String userName, int type, Function0<Unit> uploadSuccess, Continuation<? super Unit> continuation);

}
