// Stand-in for the Naver map SDK's MapFragment (the SDK is a renderer, not rebuilt here):
// its "map view" is a plain coloured FrameLayout and its NaverMap draws nothing.
package com.naver.maps.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class MapFragment extends Fragment {
    private FrameLayout mapView;
    private NaverMap map;

    public MapFragment() {
    }

    /** Made on first use, so it exists right after the layout holding this fragment is set. */
    public View getMapView() {
        if (mapView == null) {
            mapView = new FrameLayout(requireContext());
            mapView.setBackgroundColor(0xFFEDEAE2);
        }
        return mapView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = getMapView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** Posts onMapReady on the main looper, then the map's first camera idle. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new NaverMap(getMapView());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                map.postIdle();
            }
        });
    }
}
