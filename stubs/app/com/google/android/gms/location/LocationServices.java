// Stand-in for Google Play services' fused location provider (play-services-location), which has no runtime here:
// the entry point; every client shares one FusedLocationProvider per process, as the system service does.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return FusedLocationProvider.get(context);
    }
}
