// Stand-in for the Naver map SDK's CameraAnimation (the SDK is a renderer, not rebuilt here):
// the stand-in map does not animate, so only the kind the app names is here.
package com.naver.maps.map;

public enum CameraAnimation {
    Fly
}
