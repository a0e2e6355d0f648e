// Stand-in for Google Play services' fused location provider (play-services-location), which has no runtime here:
// whether locations can currently be had (the provider behind the client is enabled).
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
