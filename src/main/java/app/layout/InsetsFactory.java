/*
 * Static pass-throughs to the platform window-insets animation API. They build animation bounds
 * and WindowInsetsAnimation objects, and set insets for chosen types on a builder.
 */
package app.layout;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class InsetsFactory {
    public static final void noOp() {
    }

    public static final WindowInsetsAnimation.Bounds createBounds(Insets lowerBound,
                                                                               Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    /**
     * typeMask is a WindowInsets.Type bit set, and durationMillis is passed in milliseconds
     * exactly as the platform constructor takes it.
     */
    public static final WindowInsetsAnimation createAnimation(int typeMask,
                                                                             Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    /**
     * Changes only the types named in typeMask. Insets the builder already holds for other types
     * stay as they were.
     */
    public static final void setInsets(WindowInsets.Builder builder, int typeMask,
                                                       Insets insets) {
        builder.setInsets(typeMask, insets);
    }
}
