/*
 * Binds a HandlerContext to a Runnable from its delayed-resume path. A later one-argument call can
 * then hand both, plus a Throwable, to HandlerContext.a.
 */
package app.handler;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1;

public final class HandlerRemovalAction implements Function1 {
    public final HandlerContext handler;
    public final Runnable block;

    public HandlerRemovalAction(HandlerContext handlerContext, HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1 runnable) {
        this.handler = handlerContext;
        this.block = runnable;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to Throwable, so only a Throwable or null may be passed.
        return HandlerContext.a(this.handler, this.block, (Throwable) obj);
    }
}
