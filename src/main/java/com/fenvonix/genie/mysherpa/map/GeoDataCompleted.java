/*
 * Callback for a reverse-geocoded district name, empty on failure, with its coordinate.
 */
package com.fenvonix.genie.mysherpa.map;

import com.naver.maps.geometry.LatLng;

public interface GeoDataCompleted {
    void onSidoCode(String sidoCode,  LatLng coord);
}
