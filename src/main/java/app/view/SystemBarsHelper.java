package app.view;

import android.view.WindowInsetsController;

/**
 * The first argument is the new value and the second the mask. 8 and 16 are the light status bar
 * and light navigation bar flags.
 */
public abstract class SystemBarsHelper {
    public static final void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }

    public static final void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        // Value 0 under mask 8 clears only that flag and leaves other appearance bits unchanged.
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }

    public static final void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }

    public static final void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }
}
