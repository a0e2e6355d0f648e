/*
 * Hands any one of sixteen static library calls to code that wants a Runnable, so a single class
 * can be posted to a handler or executor for many different callbacks. The constructor stores a
 * target object and a selector. When run is called, it switches on the selector, casts the target
 * to the type that branch expects and passes it to that branch's static method. Both fields are
 * final, so an instance makes the same call every time it runs.
 */
package compat;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.compose.material.ripple.RippleHostView;
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.compose.ui.text.input.TextInputServiceAndroid;
import androidx.compose.ui.viewinterop.AndroidViewHolder;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.airbnb.lottie.LottieTask;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.functions.Function0;

import org.web3j.utils.Async;

// Runs one of several library callbacks on element, chosen by i.
public final class DispatchingRunnable implements Runnable {
    /**
     * Selector read by run. Values 0 to 14 each pick their own branch, and any other value,
     * negatives included, falls to the default branch.
     */
    public final int i;
    /**
     * Target handed to the chosen call. Its runtime type must match the cast in the branch that i
     * selects, or run throws ClassCastException. Some branches expect something other than the
     * class that owns the method: case 3 takes a Function0, case 4 a ScheduledExecutorService and
     * case 8 an ArrayList.
     */
    public final Object element;

    /**
     * Parameter order is element then i, the reverse of the field declarations, so check the order
     * at each call site.
     */
    public DispatchingRunnable(Object element, int i) {
        this.i = i;
        this.element = element;
    }

    @Override
    public final void run() {
        // Each branch returns right after its call, so one call runs per invocation. For example,
        // i = 7 casts element to FullyDrawnReporter and passes it to FullyDrawnReporter.a.
        switch (i) {
            case 0:
                AndroidComposeView.b((AndroidComposeView) element);
                return;
            case 1:
                AndroidComposeViewAccessibilityDelegateCompat.c((AndroidComposeViewAccessibilityDelegateCompat) element);
                return;
            case 2:
                TextInputServiceAndroid.a((TextInputServiceAndroid) element);
                return;
            case 3:
                AndroidViewHolder.a((Function0) element);
                return;
            case 4:
                Async.a((ScheduledExecutorService) element);
                return;
            case 5:
                ComponentActivity.c((ComponentActivity) element);
                return;
            case 6:
                ComponentDialog.a((ComponentDialog) element);
                return;
            case 7:
                FullyDrawnReporter.a((FullyDrawnReporter) element);
                return;
            case 8:
                DefaultSpecialEffectsController.g((ArrayList) element);
                return;
            case 9:
                Fragment.a((Fragment) element);
                return;
            case 10:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) element);
                return;
            case 11:
                LottieTask.a((LottieTask) element);
                return;
            case 12:
                RippleHostView.a((RippleHostView) element);
                return;
            case 13:
                CarouselLayoutManager.a((CarouselLayoutManager) element);
                return;
            case 14:
                AndroidContentCaptureManager.a((AndroidContentCaptureManager) element);
                return;
            // Catch-all: values of 15 or more, and negative values, all treat element as a
            // TextInputLayout.
            default:
                TextInputLayout.a((TextInputLayout) element);
                return;
        }
    }
}
