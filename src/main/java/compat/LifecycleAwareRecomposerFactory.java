/*
 * Gives Java a concrete WindowRecomposerFactory class. Each call looks up the companion's
 * lifecycle-aware factory and delegates to it, so an instance can be passed wherever a factory
 * object is expected.
 */
package compat;

import android.view.View;

import androidx.compose.runtime.Recomposer;
import androidx.compose.ui.platform.WindowRecomposerFactory;

/**
 * Hands every call on to the lifecycle-aware WindowRecomposerFactory.
 */
public final class LifecycleAwareRecomposerFactory implements WindowRecomposerFactory {
    @Override
    public Recomposer createRecomposer(View windowRootView) {
        return WindowRecomposerFactory.Companion.getLifecycleAware().createRecomposer(windowRootView);
    }
}
