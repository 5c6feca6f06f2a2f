// Stand-in for Google Play services' LocationSettingsResponse (its host service can't run here).
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
