/*
 * Checks MainActivity's map-and-list screen under Robolectric: what loads at launch, how the
 * camera, list and markers follow each other, the ordering spinner and specialist check box, the
 * offline banner, the drag bar and rotation. Most tests launch through AppHost with a fix in
 * Gwanak-gu and call AppHost.settle after each action, so the main looper and AsyncTask pools
 * finish before anything is asserted. Expected values come from three sources: the adapter through
 * shown, the map through getSherpaLocation, and, for the area in view, the installed database file
 * read directly by openIdsInside. The last two tests call the database helper's cap and
 * Filtering's ordering rules directly on hand-made ClinicData.
 */
package com.fenvonix.genie.mysherpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.db.DatabaseHelper;
import com.fenvonix.genie.mysherpa.db.Filtering;
import com.fenvonix.genie.mysherpa.db.KeywordBaseManager;
import com.fenvonix.genie.mysherpa.list.ClinicList1Adapter;
import com.fenvonix.genie.mysherpa.standin.StandInServer;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The main screen: start, my location, "search here", list and map in step, ordering and filter, banner and drag bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A point away from the launch fix, so a camera move to it can be told apart.
     */
    private static final LatLng GANGNAM = new LatLng(37.4979, 127.0276);
    private static final LatLng GWANAK = new LatLng(AppHost.GWANAK_LAT, AppHost.GWANAK_LNG);

    @After
    public void tearDown() {
        AppHost.destroyAll();
    }

    /** What the list shows, in its order. */
    private static List<ClinicData> shown(MainActivity main) {
        // Walks the adapter's item count rather than the child views, so rows that are off screen
        // or not laid out still count; items are read from mClinicList by position.
        RecyclerView rv = main.findViewById(R.id.clinic_list_main);
        List<ClinicData> items = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) items.add(main.mClinicList.getItem(i));
        return items;
    }

    private static NaverMap map(MainActivity main) {
        return main.getSherpaLocation().getMapView();
    }

    private static boolean inside(LatLngBounds b, double lat, double lng) {
        // Inclusive on every edge, so a clinic lying exactly on the border counts as inside.
        return lat >= b.getSouthLatitude() && lat <= b.getNorthLatitude()
                && lng >= b.getWestLongitude() && lng <= b.getEastLongitude();
    }

    /** Ids of the open clinics inside the bounds, read straight from the installed database file. */
    private static List<Long> openIdsInside(MainActivity main, LatLngBounds b) {
        // Opens the database file read-only and apart from the app's helper, so the expected ids
        // do not come from the code under test.
        String path = main.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
        List<Long> ids = new ArrayList<>();
        // Rows whose history starts with E are excluded. A null history is kept by the IS NULL
        // test, because NOT LIKE on null is not true. Ordering by _id lets the caller compare
        // against a sorted list.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT _id FROM ortho_clinic WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?"
                     + " AND (history IS NULL OR history NOT LIKE 'E%') ORDER BY _id", new String[]{
                     "" + b.getSouthLatitude(), "" + b.getNorthLatitude(), "" + b.getWestLongitude(), "" + b.getEastLongitude()})) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    private static void assertMarkersMatch(MainActivity main, List<ClinicData> items) {
        // Marker i must sit at item i's coordinates, so the order of the markers is checked as
        // well as their count.
        List<Marker> markers = map(main).getMarkers();
        assertEquals(items.size(), markers.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(new LatLng(items.get(i).latitude, items.get(i).longitude), markers.get(i).getPosition());
        }
    }

    private static Marker markerAt(MainActivity main, ClinicData c) {
        // Matches by exact coordinate equality; if two clinics share a point, the first marker
        // found is returned.
        for (Marker m : map(main).getMarkers()) {
            if (m.getPosition().equals(new LatLng(c.latitude, c.longitude))) return m;
        }
        throw new AssertionError("no marker at " + c.clinic);
    }

    private static void layOut(View v) {
        // Measures at the view's current size with EXACTLY and lays it out in place, so the
        // RecyclerView creates its rows without changing its bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    @Test
    public void startListsClinicsAroundTheFixWithMarkersAndCount() throws Exception {
        // REQUESTS grows across tests; its size before the launch limits the later check to
        // requests made by this launch.
        int served = StandInServer.REQUESTS.size();
        MainActivity main = AppHost.launchInGwanak();

        List<ClinicData> items = shown(main);
        LatLngBounds bounds = map(main).getContentBounds();
        assertEquals(GWANAK, map(main).getCameraPosition().target);
        // The list holds between 1 and 50 clinics.
        assertTrue(items.size() > 0 && items.size() <= 50);
        RecyclerView rv = main.findViewById(R.id.clinic_list_main);
        layOut(rv);
        assertEquals(items.get(0).clinic, ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Each listed clinic lies inside the map's content bounds; the clinic's name serves as the
        // failure message.
        for (ClinicData c : items) assertTrue(c.clinic, inside(bounds, c.latitude, c.longitude));
        assertTrue(AppHost.ids(items).contains(1L));
        assertMarkersMatch(main, items);
        // The count label is the list size followed by a fixed suffix.
        assertEquals(items.size() + "건", ((TextView) main.findViewById(R.id.clinic_cnt)).getText().toString());
        // The launch must have fetched /provisioning.
        assertTrue(StandInServer.REQUESTS.subList(served, StandInServer.REQUESTS.size()).contains("/provisioning"));
        assertNotNull(KeywordBaseManager.getInstance().getDBHelper());
    }

    @Test
    public void myLocationMovesTheCameraToANewFix() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        // The fix moves after launch, so only the button can bring the camera to the new point.
        AppHost.setLocation(GANGNAM.latitude, GANGNAM.longitude);

        main.findViewById(R.id.mylocation).performClick();
        AppHost.settle();

        assertEquals(GANGNAM, map(main).getCameraPosition().target);
        assertEquals(GANGNAM, map(main).getLocationOverlay().getPosition());
        assertTrue(map(main).getLocationOverlay().isVisible());
    }

    @Test
    public void declinedLocationSettingsShowTheDefaultArea() throws Exception {
        // With a null location both providers are off, and the launch then asks for the location
        // settings.
        AppHost.prepareDevice(null, null);
        MainActivity main = AppHost.launchMain();

        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for result under REQUEST_LOCATION; the test answers
        // RESULT_CANCELED, as if the user backed out.
        assertEquals(MainActivity.REQUEST_LOCATION, settings.requestCode);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppHost.settle();

        // After the refusal the app shows the moveto_geniepick toast and lists clinics of the
        // default district, so every item carries that district's name.
        assertEquals(main.getString(R.string.moveto_geniepick), ShadowToast.getTextOfLatestToast());
        List<ClinicData> items = shown(main);
        assertTrue(items.size() > 0);
        for (ClinicData c : items) assertEquals("관악구", c.sigguName);
    }

    @Test
    public void searchHereListsTheClinicsInViewCappedAtFifty() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        main.findViewById(R.id.search_clinic).performClick();
        AppHost.settle();
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(search, 1, new Intent().putExtra("keyword", "해운대"));
        AppHost.settle();
        // A search result of code 1 with this keyword lists 5 clinics.
        assertEquals(5, shown(main).size());

        // Panning over search results keeps them; "search here" lists what is in view.
        main.getSherpaLocation().setCameraZoomLevel(GWANAK, 16);
        // A camera move alone leaves the 5 search results in place.
        AppHost.settle();
        assertEquals(5, shown(main).size());
        // goPanning replaces the list with the open clinics inside the current content bounds.
        main.findViewById(R.id.goPanning).performClick();
        AppHost.settle();
        // The expected ids come sorted by id, so the listed ids are sorted too; list order is not
        // checked here.
        List<Long> expected = openIdsInside(main, map(main).getContentBounds());
        assertTrue(expected.size() > 0 && expected.size() <= 50);
        List<Long> listed = AppHost.ids(shown(main));
        listed.sort(null);
        assertEquals(expected, listed);

        // Zoomed out, the camera idle lists at most 50 of them, id 1 kept.
        main.getSherpaLocation().setCameraZoomLevel(GWANAK, 12);
        // At zoom 12 more than 50 open clinics are in view, so this checks the cap after a camera
        // idle.
        AppHost.settle();
        LatLngBounds wide = map(main).getContentBounds();
        assertTrue(openIdsInside(main, wide).size() > 50);
        List<ClinicData> items = shown(main);
        assertEquals(50, items.size());
        // Id 1 survives the cap even though more than 50 clinics qualify.
        assertTrue(AppHost.ids(items).contains(1L));
        for (ClinicData c : items) assertTrue(c.clinic, inside(wide, c.latitude, c.longitude));
    }

    @Test
    public void listRowAndMarkerFocusEachOther() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        RecyclerView rv = main.findViewById(R.id.clinic_list_main);
        layOut(rv);
        assertTrue(rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        // The row's ViewHolder holds the clinic it was bound to.
        ClinicData tapped = ((ClinicList1Adapter.ViewHolder) rv.getChildViewHolder(row)).mItemData;

        // Tapping the row's text area focuses that clinic's marker: the focus icon, the clinic
        // name as caption, and the camera centred on it.
        row.findViewById(R.id.text_info).performClick();
        AppHost.settle();

        Marker focused = markerAt(main, tapped);
        assertEquals(R.drawable.ic_marker_focus, focused.getIcon().getResourceId());
        assertEquals(tapped.clinic, focused.getCaptionText());
        assertEquals(new LatLng(tapped.latitude, tapped.longitude), map(main).getCameraPosition().target);

        List<Marker> markers = map(main).getMarkers();
        // The same index is then looked for among the list positions on screen.
        int last = markers.size() - 1;
        // performClick returns true when a handler took the click.
        assertTrue(markers.get(last).performClick());
        AppHost.settle();
        layOut(rv);

        // Focus moves: the tapped marker gets the focus icon, the earlier one goes back to
        // ic_marker_main, and the list scrolls so that position last is visible.
        assertEquals(R.drawable.ic_marker_focus, markers.get(last).getIcon().getResourceId());
        assertEquals(R.drawable.ic_marker_main, focused.getIcon().getResourceId());
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() <= last && last <= lm.findLastVisibleItemPosition());
    }

    @Test
    public void orderingSpinnerAndSpecialistFilter() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        Spinner spinner = main.findViewById(R.id.ordering_spinner);
        TextView label = main.findViewById(R.id.ordering_tv);
        String[] types = main.getResources().getStringArray(R.array.ordering_types);

        // Position 1 orders by date ascending, 2 by date descending, and 0 by id ascending. The
        // strict comparisons also require that no two shown clinics share a date.
        spinner.setSelection(1);
        AppHost.settle();
        List<ClinicData> items = shown(main);
        assertTrue(items.size() > 1);
        for (int i = 1; i < items.size(); i++) assertTrue(items.get(i - 1).date < items.get(i).date);
        assertEquals(types[1], label.getText().toString());

        spinner.setSelection(2);
        AppHost.settle();
        items = shown(main);
        for (int i = 1; i < items.size(); i++) assertTrue(items.get(i - 1).date > items.get(i).date);
        assertEquals(types[2], label.getText().toString());

        spinner.setSelection(0);
        AppHost.settle();
        items = shown(main);
        for (int i = 1; i < items.size(); i++) assertTrue(items.get(i - 1).id < items.get(i).id);
        // For position 0 the label shows ordering_estb rather than the array's entry.
        assertEquals(main.getString(R.string.ordering_estb), label.getText().toString());

        // Clinics with drtype 1 or 3 must be present, so the filter has something to remove.
        // Afterwards only 0 and 2 remain, and the markers follow the filtered list.
        assertTrue(items.stream().anyMatch(c -> c.drtype == 1 || c.drtype == 3));
        main.findViewById(R.id.check_special).performClick();
        AppHost.settle();
        items = shown(main);
        assertTrue(items.size() > 0);
        for (ClinicData c : items) assertTrue(c.clinic, c.drtype == 0 || c.drtype == 2);
        assertMarkersMatch(main, items);
    }

    @Test
    public void specialistBoxWhileTheDbIsOpening() throws Exception {
        AppHost.prepareDevice(null, null);
        MainActivity main = AppHost.launchMain();
        // Holds the background queue, so the DB is still opening when the box is tapped.
        CountDownLatch opening = new CountDownLatch(1);
        // AsyncTask.execute queues on SERIAL_EXECUTOR, which runs one task at a time, so any such
        // task waits behind this one until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                opening.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it.
                Thread.currentThread().interrupt();
            }
        });
        // Called directly with a district and its point, as the location lookup would; with the
        // queue held, the helper is still null.
        main.onSidoCode("관악구", new LatLng(AppHost.GWANAK_LAT, AppHost.GWANAK_LNG));
        assertNull(main.getDBHelper());
        // The tap lands while the helper is null. Once the latch opens and work settles, the
        // helper exists and the list must still fill.
        main.findViewById(R.id.check_special).performClick();
        opening.countDown();
        AppHost.settle();
        assertNotNull(main.getDBHelper());
        assertTrue(main.mClinicList.getItemCnt() > 0);
    }

    @Test
    public void networkBannerDragBarAndConfigurationChange() throws Exception {
        AppHost.prepareDevice(AppHost.GWANAK_LAT, AppHost.GWANAK_LNG);
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // Built here rather than through launchMain so the controller stays at hand for
        // configurationChange; settled still records it for destroyAll.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = AppHost.settled(controller);
        View banner = main.findViewById(R.id.no_network_noti);

        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the broadcast brings up the banner; restoring the saved info and
        // broadcasting again hides it.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        assertEquals(View.GONE, banner.getVisibility());

        View bar = main.findViewById(R.id.mover_bar);
        // The bar's top margin is its vertical position.
        int top = ((LinearLayout.LayoutParams) bar.getLayoutParams()).topMargin;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at top+10 and moves to top+110, so the margin must grow by the same
        // 100 pixels.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, top + 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, top + 110, 0));
        assertEquals(top + 100, ((LinearLayout.LayoutParams) bar.getLayoutParams()).topMargin);

        // In landscape, configurationChange resets the bar to half the display height. half is
        // first checked to differ from the old margin, so that the reset can be seen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        int half = main.getResources().getDisplayMetrics().heightPixels / 2;
        assertNotEquals(top, half);
        assertEquals(half, ((LinearLayout.LayoutParams) bar.getLayoutParams()).topMargin);

        // SearchListActivity must finish itself when turned to portrait.
        ActivityController<SearchListActivity> page = Robolectric.buildActivity(SearchListActivity.class).setup();
        AppHost.settled(page);
        RuntimeEnvironment.setQualifiers("+port");
        page.configurationChange();
        assertTrue(page.get().isFinishing());
    }

    private static ClinicData clinic(long id, double lat, double lng, int drtype, int date) {
        // Only id, position, drtype and date are set; every other field keeps its default.
        ClinicData c = new ClinicData();
        c.id = id;
        c.latitude = lat;
        c.longitude = lng;
        c.drtype = drtype;
        c.date = date;
        return c;
    }

    // More than 50 in view are cut to 50 nearest the centre, id 1 always kept.
    @Test
    public void centerRecordsCapAtFiftyKeepingIdOne() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        List<ClinicData> inView = new ArrayList<>();
        inView.add(clinic(1, 37.05, 126.05, 0, 20000101));   // first, as the query returns it, far from the centre
        // Ids 2 to 70 lie at (37.5 + i·1e-4, 126.5 − i·1e-4), each further from the centre as i
        // grows. With ids 1 and 71 that makes 71 in view, 21 over the cap.
        for (int i = 2; i <= 70; i++) inView.add(clinic(i, 37.5 + i * 1e-4, 126.5 - i * 1e-4, 1, 20000101 + i));
        inView.add(clinic(71, 37.95, 126.95, 1, 20000101));

        // With the centre at (37.5, 126.5), the 49 nearest after id 1 are ids 2 to 50. Together
        // with id 1 that makes 50, and id 71, farthest of all, is dropped.
        List<ClinicData> kept = main.getDBHelper().getCenterRecords(inView, new String[]{"37.0", "38.0", "126.0", "127.0"});

        assertEquals(50, kept.size());
        assertTrue(AppHost.ids(kept).contains(1L));
        assertFalse(AppHost.ids(kept).contains(71L));
    }

    @Test
    public void orderingAndSpecialistRules() {
        List<ClinicData> items = new ArrayList<>();
        // The dates by id are 3 → 2010, 1 → 2020, 2 → 1999 and 4 → 2005. Ascending gives 2, 4, 3,
        // 1 and descending gives 1, 3, 4, 2.
        items.add(clinic(3, 0, 0, 1, 20100101));
        items.add(clinic(1, 0, 0, 2, 20200101));
        items.add(clinic(2, 0, 0, 0, 19990101));
        items.add(clinic(4, 0, 0, 3, 20050101));

        assertEquals(Arrays.asList(2L, 4L, 3L, 1L), AppHost.ids(Filtering.getOrderedList(items, 1)));
        assertEquals(Arrays.asList(1L, 3L, 4L, 2L), AppHost.ids(Filtering.getOrderedList(items, 2)));
        // An unknown type such as 7 falls back to id order.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), AppHost.ids(Filtering.getOrderedList(items, 7)));
        assertNull(Filtering.getOrderedList(null, 1));
        // Only drtype 0 (id 2) or 2 (id 1) pass the specialist rule, and they come out as 1, 2.
        assertEquals(Arrays.asList(1L, 2L), AppHost.ids(Filtering.getSpecialList(items)));
    }
}
