/*
 * Captures two objects and a kind so that a later run calls one of three static targets: a font
 * callback with a Typeface, fragment strict mode with a String and a Violation, or the profile
 * installer with a Context.
 */
package app.startup;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.profileinstaller.ProfileInstallerInitializer;

public final class StartupRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind comes last. first and second must match the types the chosen case casts them to, or run
     * throws ClassCastException.
     */
    public StartupRunnable(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        // All kinds other than 0 and 1 take the ProfileInstallerInitializer branch.
        switch (this.kind) {
            case 0:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.first, (Typeface) this.second);
                return;
            case 1:
                FragmentStrictMode.a((String) this.first, (Violation) this.second);
                return;
            default:
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.first, (Context) this.second);
                return;
        }
    }
}
