package com.fenvonix.genie.mysherpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.db.DatabaseHelper;
import com.fenvonix.genie.mysherpa.map.GeoData;
import com.fenvonix.genie.mysherpa.standin.StandInServer;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.naver.maps.geometry.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Provisioning states, the update dialog, the DDB delta, GeoData and MyUpdateManager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void setUp() {
        // The server is started at most once for the whole run. Its request log is cleared here so
        // that `ddbRequested` and the `contains` checks see only this test's requests.
        StandInServer.startOnce();
        StandInServer.REQUESTS.clear();
    }

    @After
    public void tearDown() {
        // Resetting provisioning after each test stops a `setProvisioning` answer from leaking
        // into the next test, which would otherwise launch with it.
        AppHost.destroyAll();
        StandInServer.resetProvisioning();
    }

    private static int ddbVersion() {
        // Returns -1 when no DDB version has been stored yet, so a test can tell "never set" from
        // any real version.
        return AppHost.app().getSharedPreferences("fs_db", 0).getInt("fs_ddb_version", -1);
    }

    private static boolean ddbRequested() {
        // True on the first logged path under `/ddb/`, whatever file it names.
        for (String r : StandInServer.REQUESTS) if (r.startsWith("/ddb/")) return true;
        return false;
    }

    /** One column of the first matching row in the installed DB, or null when none matches. */
    private static String value(String column, String where) {
        // Opens the same file the app installed, read-only, so the query cannot change the state
        // under test.
        String path = AppHost.app().getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select " + column + " from ortho_clinic where " + where, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String row(String where) {
        // Joins id, clinic name and phone with single spaces, so one string compares a whole row,
        // e.g. "14 남현미소치과의원 02-851-3870". It returns null when no row matches.
        return value("_id || ' ' || clinic || ' ' || tel", where);
    }

    private static AlertDialog updateDialog(String message) {
        // Takes the most recent dialog, fails unless it is an `AlertDialog` that is showing, and
        // then compares its body text to the expected message.
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dlg);
        assertTrue(dlg.isShowing());
        assertEquals(message, ((TextView) dlg.findViewById(android.R.id.message)).getText().toString());
        return dlg;
    }

    @Test
    public void upToDateAppliesDdbDelta() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        AppHost.settle();

        // With the default provisioning no dialog appears, and both files in the range are
        // fetched. After them the stored version is 36, row 101 has been added, row 14's name and
        // phone have changed, and row 83 is gone.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(StandInServer.REQUESTS.contains("/ddb/7h35"));
        assertTrue(StandInServer.REQUESTS.contains("/ddb/8h36"));
        assertEquals(36, ddbVersion());
        assertEquals("101 남현포근치과의원 02-870-5500", row("orthodontist = '하윤슬'"));
        assertEquals("14 남현미소치과의원 02-851-3870", row("_id = 14"));
        assertNull(row("_id = 83"));
        // Applying the delta leaves the loaded list in place.
        assertEquals("50건", ((TextView) main.findViewById(R.id.clinic_cnt)).getText().toString());
        assertEquals(50, ((RecyclerView) main.findViewById(R.id.clinic_list_main)).getAdapter().getItemCount());
    }

    @Test
    public void newerAppAsksToUpdateAndKeepsDdbRange() throws Exception {
        // The first version in this answer differs from the installed one, which brings up the
        // optional update dialog. The DDB range is still applied, so the version reaches 36.
        StandInServer.setProvisioning("1.92000_1.91134", "7h35_8h36");
        MainActivity main = AppHost.launchInGwanak();
        AppHost.settle();

        AlertDialog dlg = updateDialog(main.getString(R.string.update_message));
        assertEquals(36, ddbVersion());

        // Pressing the positive button must start a VIEW intent for the store URL and finish the
        // activity.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.store_url), store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void requiredUpdateSkipsDdb() throws Exception {
        // Under this answer the app shows the `update_message_m` dialog. No `/ddb/` file is
        // requested, the version stays at 34 and row 14 keeps its old values, yet the DB helper is
        // still opened.
        StandInServer.setProvisioning("1.95000_1.95000", "7h35_8h36");
        MainActivity main = AppHost.launchInGwanak();
        AppHost.settle();

        updateDialog(main.getString(R.string.update_message_m));
        assertNotNull(main.getDBHelper());
        assertEquals(34, ddbVersion());
        assertFalse(ddbRequested());
        assertEquals("14 남현미소교정치과 02-851-3869", row("_id = 14"));
    }

    @Test
    public void geoDataNameOpensDbForThatDistrict() throws Exception {
        // With no device location the DB stays closed until a district name arrives through
        // `GeoData`.
        AppHost.prepareDevice(null, null);
        MainActivity main = AppHost.launchMain();
        assertNull(main.getDBHelper());

        // Gangnam-gu, whose clinics (ids 71-78) are not the first Seoul rows, so only the
        // district name (not the city's, nor an empty one) puts the camera on a 강남구 clinic.
        new GeoData(main).getGeo(new LatLng(37.5172, 127.0473));
        AppHost.settle();

        assertNotNull(main.getDBHelper());
        LatLng at = main.getSherpaLocation().getMapView().getCameraPosition().target;
        // The clinic under the camera is looked up by its exact coordinates. Every listed item
        // must be in the same district.
        assertEquals("강남구", value("siggunm", "latitude = " + at.latitude + " and longitude = " + at.longitude));
        assertTrue(main.mClinicList.getItemCnt() > 0);
        for (int i = 0; i < main.mClinicList.getItemCnt(); i++) {
            assertEquals("강남구", main.mClinicList.getItem(i).sigguName);
        }
    }

    @Test
    public void failedGeoLookupAnswersWithNoName() throws Exception {
        AppHost.prepareDevice(null, null);
        MainActivity main = AppHost.launchMain();
        String served = System.getProperty("mysherpa.geo.url");
        int closedPort;
        // Binding to port 0 takes a free ephemeral port. Closing the socket at once leaves that
        // port with no listener, so the lookup's connection fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // Nothing listens there, as when the device is offline.
        System.setProperty("mysherpa.geo.url", "http://127.0.0.1:" + closedPort + "/gc?coords=");
        try {
            new GeoData(main).getGeo(new LatLng(37.5172, 127.0473));
        } finally {
            // The served URL is restored in `finally`, so a failing call cannot leave later tests
            // pointing at the closed port.
            System.setProperty("mysherpa.geo.url", served);
        }
        AppHost.settle();

        // Even after the failed lookup the DB gets opened, so a failure still produces an answer.
        assertNotNull(main.getDBHelper());
    }

    @Test
    public void inAppUpdateCheckWithNoUpdateDoesNothing() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        // Drains the intents queued during launch, so the later `assertNull` sees only what
        // `jobStart` starts.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        new MyUpdateManager().jobStart(main, AppUpdateManagerFactory.create(main), 0);
        AppHost.settle();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(hasSnackbar(main.getWindow().getDecorView()));
    }

    private static boolean hasSnackbar(View v) {
        // Depth-first walk of the view tree. It stops at the first `SnackbarLayout` and returns
        // false when none is found.
        if (v instanceof Snackbar.SnackbarLayout) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
