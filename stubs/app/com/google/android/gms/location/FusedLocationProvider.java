// Stand-in for Google Play services' fused location provider (play-services-location), which has no runtime here:
// it listens to android.location.LocationManager's passive provider (every fix any provider reports, including test
// providers) and hands each Location to the registered LocationCallbacks; in mock mode it delivers only the
// locations given to setMockLocation, as the real provider does.
package com.google.android.gms.location;

import android.app.AppOpsManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FusedLocationProvider implements FusedLocationProviderClient {
    private static FusedLocationProvider instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, Registration> registrations = new LinkedHashMap<>();
    private volatile boolean mockMode;
    private volatile Location mockLast;

    private FusedLocationProvider(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static synchronized FusedLocationProvider get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FusedLocationProvider(app);
        }
        return instance;
    }

    @Override
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(mockMode ? mockLast : locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Registration old = registrations.remove(callback);
        if (old != null) {
            locationManager.removeUpdates(old);
        }
        Registration registration = new Registration(callback, looper);
        try {
            // Only the request's minimum update interval reaches the passive provider, with no
            // distance filter, and its priority and other intervals are ignored; Play services'
            // fused provider shapes its updates by them.
            locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, request.getMinUpdateIntervalMillis(), 0f, registration, looper);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        registrations.put(callback, registration);
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> setMockMode(boolean isMockMode) {
        if (!isMockLocationApp()) {
            return Tasks.forException(new SecurityException("not allowed to mock locations"));
        }
        mockMode = isMockMode;
        if (!isMockMode) {
            mockLast = null;
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> setMockLocation(Location mockLocation) {
        if (!mockMode) {
            return Tasks.forException(new SecurityException("mock mode is not enabled"));
        }
        mockLast = new Location(mockLocation);
        List<Registration> targets;
        synchronized (this) {
            targets = new ArrayList<>(registrations.values());
        }
        for (Registration registration : targets) {
            Location copy = new Location(mockLocation);
            new Handler(registration.looper).post(() -> registration.deliver(copy));
        }
        return Tasks.forResult(null);
    }

    private boolean isMockLocationApp() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps == null || appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    private final class Registration implements LocationListener {
        final LocationCallback callback;
        final Looper looper;

        Registration(LocationCallback callback, Looper looper) {
            this.callback = callback;
            this.looper = looper;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!mockMode) {
                deliver(location);
            }
        }

        void deliver(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }
}
