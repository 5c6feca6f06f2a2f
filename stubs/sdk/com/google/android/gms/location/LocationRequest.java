// Stand-in for Google Play services' LocationRequest (its host service can't run here).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;
    long expirationDuration = Long.MAX_VALUE;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Not kept: the stand-in client listens to every enabled provider whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** The request ends this many ms after it is made. */
    public LocationRequest setExpirationDuration(long millis) {
        expirationDuration = millis;
        return this;
    }
}
