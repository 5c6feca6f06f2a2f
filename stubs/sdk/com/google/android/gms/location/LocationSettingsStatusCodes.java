// Stand-in for Google Play services' LocationSettingsStatusCodes (its host service can't run here).
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8556;

    private LocationSettingsStatusCodes() {
    }
}
