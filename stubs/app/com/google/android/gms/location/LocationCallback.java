// Stand-in for Google Play services' fused location provider (play-services-location), which has no runtime here:
// the callback the client hands each location result and availability change to.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
