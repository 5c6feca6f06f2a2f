/*
 * Holds a context, a container view and a latitude/longitude pair taken from the constructor in
 * package-visible fields; nothing here reads them back.
 */
package com.fenvonix.genie.mysherpa.map;

import android.content.Context;
import android.view.ViewGroup;

import net.daum.mf.map.api.MapView;

public class ClinicMap {

    Context mCxt;
    ViewGroup mViewContainer;
    MapView mMapView;
    double mLat, mLon;


    public ClinicMap(Context cxt, ViewGroup viewContainer, double lat, double lon) {
        mCxt = cxt;
        mViewContainer = viewContainer;
        mLon = lon;
        mLat = lat;
    }
}
