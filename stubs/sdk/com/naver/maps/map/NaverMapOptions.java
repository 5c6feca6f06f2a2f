// Stand-in for the Naver map SDK's NaverMapOptions (the SDK is a renderer, not rebuilt here).
package com.naver.maps.map;

import com.naver.maps.geometry.LatLngBounds;

public class NaverMapOptions {
    private LatLngBounds extent;

    public NaverMapOptions extent(LatLngBounds extent) {
        this.extent = extent;
        return this;
    }

    public LatLngBounds getExtent() {
        return extent;
    }
}
