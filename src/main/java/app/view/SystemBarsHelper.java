/*
 * Turns light status-bar and light navigation-bar appearance on or off through
 * WindowInsetsController, with one static method per bar and direction.
 */
package app.view;

import android.view.WindowInsetsController;

public abstract class SystemBarsHelper {
    public static final void setLightStatusBars(WindowInsetsController windowInsetsController) {
        // setSystemBarsAppearance takes a value and a mask. Passing the flag as both sets that
        // flag and leaves appearance bits outside the mask untouched.
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static final void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        // A value of 0 under the same mask clears only this flag, so the navigation bar's light
        // setting stays as it was.
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static final void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static final void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
