// Stand-in for the Naver map SDK's MapConstants (the SDK is a renderer, not rebuilt here):
// only the extent around South Korea.
package com.naver.maps.map.util;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

public final class MapConstants {
    public static final LatLngBounds EXTENT_KOREA =
            new LatLngBounds(new LatLng(31.43, 122.37), new LatLng(44.35, 132.0));

    private MapConstants() {
    }
}
