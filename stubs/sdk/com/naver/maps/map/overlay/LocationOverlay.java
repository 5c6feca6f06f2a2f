// Stand-in for the Naver map SDK's LocationOverlay (the SDK is a renderer, not rebuilt here):
// the map's one "you are here" mark, hidden until shown; it keeps position and bearing.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public class LocationOverlay extends Overlay {
    private LatLng position;
    private float bearing;

    public LocationOverlay() {
        setVisible(false);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }
}
