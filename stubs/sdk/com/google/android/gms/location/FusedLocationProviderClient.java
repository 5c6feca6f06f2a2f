// Stand-in for Google Play services' FusedLocationProviderClient (its host service can't run
// here): it listens to the enabled gps and network providers of Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /**
     * Only these two providers are used, and only those enabled when the request is made, whereas
     * the fused service chooses and combines its location sources itself.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    // Like the fused service, requests are keyed by callback across clients.
    private static final Map<LocationCallback, Registration> ACTIVE = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = LocationServices.locationManager(context);
    }

    /**
     * Delivers each fix of an enabled provider to the callback on the looper (main if null), the
     * last known fix first, until removed or the request expires.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final Registration r = new Registration(manager, callback,
                new Handler(looper != null ? looper : Looper.getMainLooper()));
        ACTIVE.put(callback, r);
        Location last = null;
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, request.interval, 0f, r, r.handler.getLooper());
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
        }
        if (last != null) {
            final Location first = last;
            r.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    r.onLocationChanged(first);
                }
            }, r, 0);
        }
        if (request.expirationDuration < Long.MAX_VALUE) {
            r.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLocationUpdates(r.callback);
                }
            }, r, request.expirationDuration);
        }
    }

    /**
     * Returns nothing here, while the public client returns a Task<Void> from this method and from
     * requestLocationUpdates.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        Registration r = ACTIVE.remove(callback);
        if (r != null) {
            r.manager.removeUpdates(r);
            r.handler.removeCallbacksAndMessages(r);
        }
    }

    private static final class Registration implements LocationListener {
        final LocationManager manager;
        final LocationCallback callback;
        final Handler handler;

        Registration(LocationManager manager, LocationCallback callback, Handler handler) {
            this.manager = manager;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (ACTIVE.get(callback) == this) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        }
    }
}
