/*
 * Defers a call that takes a target and an int index until run. The kind chooses whether the
 * target is a ResourcesCompat.FontCallback or a SideSheetBehavior.
 */
package app.startup;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    /**
     * The index comes before kind in the argument list. For example, new CallbackRunnable(cb, 5,
     * 0) stores index 5 and kind 0.
     */
    public CallbackRunnable(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void run() {
        // Any kind other than 0 casts the target to SideSheetBehavior.
        switch (this.kind) {
            case 0:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.index);
                return;
            default:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.index);
                return;
        }
    }
}
