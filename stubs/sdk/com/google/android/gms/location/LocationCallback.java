// Stand-in for Google Play services' LocationCallback (its host service can't run here).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
