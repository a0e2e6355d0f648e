/*
 * Bridges the Play services OnSuccessListener to a Kotlin Function1 stored at construction.
 */
package app.location;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/**
 * Hands a success result on to its callback.
 */
public final class SuccessDispatcher implements OnSuccessListener {
    public final int kind;
    public final Function1 callback;

    public SuccessDispatcher(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // Each branch invokes the callback with the unchanged result and discards whatever the
        // callback returns.
        switch (this.kind) {
            case 0:
                this.callback.invoke(result);
                return;
            default:
                this.callback.invoke(result);
                return;
        }
    }
}
