/*
 * Static one-line helpers that wrap newer Android calls: a date-time formatter, a low-importance
 * notification channel, fixed accuracy values for a Location, and justification on a StaticLayout
 * builder.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.location.Location;
import android.text.StaticLayout;

import java.time.format.DateTimeFormatter;

public abstract class LocationApiHelper {
    public static DateTimeFormatter createDateFormatter() {
        // The hh field gives a 12-hour clock with an AM/PM marker from a, and the quoted 'at' is
        // printed as literal text.
        return DateTimeFormatter.ofPattern("MMM d yyyy 'at' hh:mm a");
    }

    public static NotificationChannel createMockLocationChannel() {
        return new NotificationChannel(
                "mock_location_service_channel", "Mock Location Service", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The accuracy values in these three setters are constants, so every Location passed through
     * them reports the same vertical, bearing and speed accuracy, whatever its source.
     */
    public static void setVerticalAccuracy(Location location) {
        location.setVerticalAccuracyMeters(0.1F);
    }

    public static void setBearingAccuracy(Location location) {
        location.setBearingAccuracyDegrees(0.1F);
    }

    public static void setSpeedAccuracy(Location location) {
        location.setSpeedAccuracyMetersPerSecond(0.01F);
    }

    public static void setJustificationMode(StaticLayout.Builder builder, int justificationMode) {
        builder.setJustificationMode(justificationMode);
    }

    public static void doNothing() {}
}
