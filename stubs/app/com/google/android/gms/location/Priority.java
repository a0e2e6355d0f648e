// Stand-in for Google Play services' fused location provider (play-services-location), which has no runtime here:
// the priority constant the app passes to LocationRequest.Builder.
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
