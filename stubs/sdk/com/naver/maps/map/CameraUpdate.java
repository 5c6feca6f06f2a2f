// Stand-in for the Naver map SDK's CameraUpdate (the SDK is a renderer, not rebuilt here):
// a move of the camera target; the stand-in map does not animate, so only whether one was asked is kept.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

public class CameraUpdate {
    final LatLng target;
    boolean animated;

    private CameraUpdate(LatLng target) {
        this.target = target;
    }

    public static CameraUpdate scrollTo(LatLng target) {
        return new CameraUpdate(target);
    }

    public CameraUpdate animate(CameraAnimation animation, long durationMs) {
        animated = animation != null && durationMs > 0;
        return this;
    }
}
