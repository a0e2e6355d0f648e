/*
 * Wraps one captured target in a three-argument function. Each call is forwarded to
 * CancellableContinuationImpl, BufferedChannel, MutexImpl or SemaphoreAndMutexImpl, as chosen by
 * kind, with the target cast to the type that branch needs.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

import app.compose.ComposeHelper;

public final class TripleArgInvoker implements Function3 {
    public final int kind;
    public final Object target;

    public TripleArgInvoker(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The target must be a Function1. obj and obj3 are cast to Throwable and
                // CoroutineContext, while obj2 passes uncast.
                return CancellableContinuationImpl.a((Function1) this.target, (Throwable) obj, obj2, (CoroutineContext) obj3);
            case 1:
                // Kinds 1 and 2 first hand obj to ComposeHelper.throwOnFailure, then forward only
                // obj2 and obj3, uncast.
                ComposeHelper.throwOnFailure(obj);
                return BufferedChannel.b((BufferedChannel) this.target, obj2, obj3);
            case 2:
                ComposeHelper.throwOnFailure(obj);
                return MutexImpl.c((MutexImpl) this.target, obj2, obj3);
            default:
                // Every kind above 2 comes here, and obj2 must be a Unit or the cast throws.
                return SemaphoreAndMutexImpl.a((SemaphoreAndMutexImpl) this.target, (Throwable) obj, (Unit) obj2, (CoroutineContext) obj3);
        }
    }
}
