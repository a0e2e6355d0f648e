/*
 * One adapter object serves several callback roles over a single target. As an OkHttp logger it
 * writes each message at debug level to an SLF4J Logger. As a cancel listener it forwards to
 * SpecialEffectsController.Operation.a.
 */
package app.logging;

import androidx.constraintlayout.core.state.CorePixelDp;
import androidx.core.os.CancellationSignal;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.fragment.app.SpecialEffectsController;

import okhttp3.EventListener;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;

public final class LoggingCancelAdapter implements CorePixelDp, EventListener.Factory, HttpLoggingInterceptor.Logger, InputConnectionCompat.OnCommitContentListener, CancellationSignal.OnCancelListener {
    /**
     * Holds whatever the role in use needs: a Logger for log, or an Operation for onCancel. Using
     * the other role throws ClassCastException.
     */
    public final Object target;

    public LoggingCancelAdapter(Object obj) {
        this.target = obj;
    }

    @Override // okhttp3.logging.HttpLoggingInterceptor.Logger
    public void log(String str) {
        ((Logger) this.target).debug(str);
    }

    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public void onCancel() {
        SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) this.target);
    }
}
