// Stand-in for the Naver map SDK's LatLngBounds (the SDK is a renderer, not rebuilt here):
// a box from its south-west to its north-east corner.
package com.naver.maps.geometry;

public final class LatLngBounds {
    private final LatLng southWest;
    private final LatLng northEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public double getSouthLatitude() {
        return southWest.latitude;
    }

    public double getNorthLatitude() {
        return northEast.latitude;
    }

    public double getWestLongitude() {
        return southWest.longitude;
    }

    public double getEastLongitude() {
        return northEast.longitude;
    }
}
