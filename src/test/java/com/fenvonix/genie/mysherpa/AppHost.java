package com.fenvonix.genie.mysherpa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part around the app, shared by the start and the tests: the stand-in server, the
 * location permissions, the sticky connectivity broadcast, a device location, the launch, and
 * letting the loopers and background tasks settle.
 */
public class AppHost {
    /** Seoul, Gwanak-gu, where most bundled clinics are. */
    public static final double GWANAK_LAT = 37.4784, GWANAK_LNG = 126.9516;

    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Does what a device does before the launch; a null location leaves the providers off. */
    public static void prepareDevice(Double lat, Double lng) {
        StandInServer.startOnce();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        if (lat != null) {
            setLocation(lat, lng);
        } else {
            LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        }
    }

    /** Enables GPS and gives the LocationManager a fix. */
    public static void setLocation(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Prepares the device with a fix in Gwanak-gu, then launches MainActivity. */
    public static MainActivity launchInGwanak() throws InterruptedException {
        prepareDevice(GWANAK_LAT, GWANAK_LNG);
        return launchMain();
    }

    /** Launches MainActivity as the launcher does and lets it settle. */
    public static MainActivity launchMain() throws InterruptedException {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return settled(Robolectric.buildActivity(MainActivity.class, launcher).setup());
    }

    /** Lets the given controller's activity settle; it is destroyed by destroyAll. */
    public static <T extends android.app.Activity> T settled(ActivityController<T> controller)
            throws InterruptedException {
        sLaunched.add(controller);
        settle();
        return controller.get();
    }

    /** Lets the main looper and the background tasks finish what was started. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At least two seconds of looper time, then on until no task has run for two rounds.
        for (int i = 0, quiet = 0; (i < 20 || quiet < 2) && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            quiet = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() ? 0 : quiet + 1;
        }
    }

    /** The ids of the clinics, in their order. */
    public static List<Long> ids(List<ClinicData> items) {
        List<Long> ids = new ArrayList<>();
        for (ClinicData c : items) ids.add(c.id);
        return ids;
    }

    /** Ends every launched activity, as leaving the app does. */
    public static void destroyAll() {
        for (ActivityController<?> c : sLaunched) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        sLaunched.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
