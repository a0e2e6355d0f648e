/*
 * Captures one or two objects and an int kind, and on each three-argument call forwards them with
 * the call's Throwable, value and CoroutineContext to one of three static targets. The kind picks
 * the target once, at construction.
 */
package app.channels;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;

public final class ChannelInvoker implements Function3 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ChannelInvoker(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Kinds 0 and 1 both reach BufferedChannel but pass the captured objects in opposite
        // order. Every other kind goes to MutexImpl, so first must then be a MutexImpl or the cast
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                return BufferedChannel.c((Function1) this.first, this.second, (Throwable) obj, obj2, (CoroutineContext) obj3);
            case 1:
                return BufferedChannel.a(this.second, (BufferedChannel) this.first, (Throwable) obj, obj2, (CoroutineContext) obj3);
            default:
                return MutexImpl.b((MutexImpl) this.first, this.second, (Throwable) obj, obj2, (CoroutineContext) obj3);
        }
    }

    /**
     * Fixes kind at 1, which matches the BufferedChannel cast in case 1.
     */
    public ChannelInvoker(Object second, BufferedChannel first) {
        this.kind = 1;
        this.second = second;
        this.first = first;
    }
}
