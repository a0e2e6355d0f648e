/*
 * Adapts three state-saving routines to the SavedStateRegistry provider interface. saveState
 * switches on i, casts element to the type that branch needs and returns the Bundle the routine
 * produces.
 */
package compat;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry_androidKt;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

// Saves the state of element through one of several library providers, chosen by i.
public final class SavedStateDispatcher implements SavedStateRegistry.SavedStateProvider {
    public final int i;
    /**
     * Must match the type that i expects: SaveableStateRegistry for 0, ComponentActivity for 1 and
     * SavedStateHandle for anything else. Otherwise saveState throws ClassCastException.
     */
    public final Object element;

    public SavedStateDispatcher(Object element, int i) {
        this.i = i;
        this.element = element;
    }

    @Override
    public final Bundle saveState() {
        // Any value other than 0 or 1, negatives included, reaches the SavedStateHandle branch.
        switch (i) {
            case 0:
                return DisposableSaveableStateRegistry_androidKt.a((SaveableStateRegistry) element);
            case 1:
                return ComponentActivity.f((ComponentActivity) element);
            default:
                return SavedStateHandle.a((SavedStateHandle) element);
        }
    }
}
