// Stand-in for the Naver map SDK's NaverMap (a renderer, not rebuilt here): it keeps the camera,
// content padding and attached markers, reports camera events on the main looper and computes
// the content bounds in Web Mercator (256 px tiles at zoom 0). Nothing is drawn.
package com.naver.maps.map;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

public class NaverMap {
    public interface OnCameraChangeListener {
        void onCameraChange(int reason, boolean animated);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private static final int REASON_DEVELOPER = 0;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCameraChangeListener> changeListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final LocationOverlay locationOverlay = new LocationOverlay();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(37.5666, 126.9784), 14);
    private double minZoom = 0;
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) {
                l.onCameraIdle();
            }
        }
    };

    NaverMap(View view) {
        this.view = view;
    }

    /** The markers whose map is this one, in the order they were attached. */
    public List<Marker> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(new CameraPosition(update.target, camera.zoom, camera.tilt, camera.bearing), update.animated);
    }

    public void setCameraPosition(CameraPosition position) {
        moveTo(position, false);
    }

    /**
     * Here the camera jumps at once and listeners hear a single change, flagged animated if one
     * was asked, whereas the SDK's map moves the camera over the animation and reports changes
     * along the way.
     */
    private void moveTo(CameraPosition position, final boolean animated) {
        double zoom = Math.min(Math.max(position.zoom, minZoom), getMaxZoom());
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCameraChangeListener l : new ArrayList<>(changeListeners)) {
                    l.onCameraChange(REASON_DEVELOPER, animated);
                }
            }
        });
        postIdle();
    }

    /** Posts one camera idle; a pending one is moved behind the latest camera change. */
    void postIdle() {
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    public LatLngBounds getContentBounds() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        double halfW = Math.max(0, width - padding[0] - padding[2]) / 2.0;
        double halfH = Math.max(0, height - padding[1] - padding[3]) / 2.0;
        double world = 256 * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180) / 360 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new LatLngBounds(
                new LatLng(latitudeAt(y + halfH, world), longitudeAt(x - halfW, world)),
                new LatLng(latitudeAt(y - halfH, world), longitudeAt(x + halfW, world)));
    }

    private static double longitudeAt(double x, double world) {
        return x / world * 360 - 180;
    }

    private static double latitudeAt(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    public LocationOverlay getLocationOverlay() {
        return locationOverlay;
    }

    public void setMinZoom(double minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * A fixed 21 here, with no setter, whereas the SDK's map returns whatever limit setMaxZoom
     * last set.
     */
    public double getMaxZoom() {
        return 21;
    }

    public void setExtent(LatLngBounds extent) {
        // The stand-in does not bound the camera target.
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }
}
