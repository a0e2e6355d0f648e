// Stand-in for Google Play services' fused location provider (play-services-location), which has no runtime here:
// the client calls the app makes.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;
import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {
    Task<Location> getLastLocation();

    Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

    Task<Void> setMockMode(boolean isMockMode);

    Task<Void> setMockLocation(Location mockLocation);
}
