/*
 * Filters a context element by runtime type. It returns the element when it is the dispatcher type
 * chosen by kind, and null otherwise.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class ElementKeyMapper implements Function1 {
    public final int kind;

    public ElementKeyMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object candidate) {
        // A non-Element argument fails this cast before the switch is reached.
        CoroutineContext.Element element = (CoroutineContext.Element) candidate;
        // Kind 0 accepts any CoroutineDispatcher. Every other kind accepts only
        // ExecutorCoroutineDispatcher, which is the narrower check.
        switch (this.kind) {
            case 0:
                return element instanceof CoroutineDispatcher ? element : null;
            default:
                return element instanceof ExecutorCoroutineDispatcher ? element : null;
        }
    }
}
