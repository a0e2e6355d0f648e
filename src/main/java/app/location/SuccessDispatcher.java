package app.location;

import com.google.android.gms.tasks.OnSuccessListener;
import com.priteno.depinbooster.location.LocationPointUseCaseImpl;
import com.priteno.depinbooster.location.mock.MockLocationProvider;

import kotlin.jvm.functions.Function1;

/**
 * Routes a success result by kind. Kind 0 goes to the location use case, and any other value goes
 * to the mock provider.
 */
public final class SuccessDispatcher implements OnSuccessListener {
    public final int kind;
    public final Function1 callback;

    public SuccessDispatcher(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                LocationPointUseCaseImpl.invokeCallback(this.callback, obj);
                return;
            default:
                MockLocationProvider.invokeCallback(this.callback, obj);
                return;
        }
    }
}
