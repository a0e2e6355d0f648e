/*
 * Builds a two-argument function that takes an accumulator and a CoroutineContext.Element, the
 * shape CoroutineContext.fold calls. The kind, fixed at construction, picks which static target
 * runs.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ThreadContextKt;

import app.compose.ComposeHelper;

public final class ContextFoldFunction implements Function2 {
    public final int kind;

    public ContextFoldFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Cases 0 to 3 cast obj to the accumulator type their target expects (Boolean,
        // CoroutineContext, Integer or plain Object). A mismatched accumulator throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return CoroutineContextKt.c((Boolean) obj, (CoroutineContext.Element) obj2);
            case 1:
                return CoroutineContextKt.b((CoroutineContext) obj, (CoroutineContext.Element) obj2);
            case 2:
                return SafeCollector.a((Integer) obj, (CoroutineContext.Element) obj2);
            case 3:
                return ThreadContextKt.b(obj, (CoroutineContext.Element) obj2);
            // Every kind above 3 lands here. It passes obj through ComposeHelper.throwOnFailure
            // before ThreadContextKt.a gets the element, and it always returns null.
            default:
                ComposeHelper.throwOnFailure(obj);
                ThreadContextKt.a((CoroutineContext.Element) obj2);
                return null;
        }
    }
}
