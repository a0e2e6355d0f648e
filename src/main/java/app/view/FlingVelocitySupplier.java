/*
 * Reads a fling velocity from ViewConfiguration on each get, rather than once at construction, so
 * each call returns the value current at that moment.
 */
package app.view;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier {
    public final int kind;
    public final ViewConfiguration configuration;

    public FlingVelocitySupplier(ViewConfiguration viewConfiguration, int kind) {
        this.kind = kind;
        this.configuration = viewConfiguration;
    }

    @Override
    public final Object get() {
        // Kind 0 yields the scaled maximum fling velocity and any other kind the minimum. The int
        // is boxed to Integer.
        switch (this.kind) {
            case 0:
                return this.configuration.getScaledMaximumFlingVelocity();
            default:
                return this.configuration.getScaledMinimumFlingVelocity();
        }
    }
}
