/*
 * Covers the search flow from MainActivity's search box through SearchListActivity and
 * PlaceListActivity and back by activity results. It also tests the helpers underneath: the clinic
 * keyword query, the search history table, word tuning and the place JSON parser. Screens are
 * chained by hand: the intent MainActivity starts is read off its shadow, the page is built on a
 * copy of it, and the page's result code and intent are fed back with receiveResult. The result
 * codes seen are 1 for a clinic keyword, 3 for a picked place and -100 when offline. Place
 * requests are recorded in StandInServer.REQUESTS, and tearDown resets the failing page so that a
 * failure set by one test does not carry into the next.
 */
package com.fenvonix.genie.mysherpa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.db.DatabaseHelper;
import com.fenvonix.genie.mysherpa.db.Keyword;
import com.fenvonix.genie.mysherpa.db.KeywordBaseHelper;
import com.fenvonix.genie.mysherpa.db.KeywordBaseManager;
import com.fenvonix.genie.mysherpa.placeSearch.JsonParser_SearchPlace;
import com.fenvonix.genie.mysherpa.placeSearch.Place;
import com.fenvonix.genie.mysherpa.standin.StandInServer;
import com.fenvonix.genie.mysherpa.util.SearchWordTuning;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Clinic search, place search, search history; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @After
    public void tearDown() {
        AppHost.destroyAll();
        // Moves the first failing place page to Integer.MAX_VALUE, undoing a failure a test may
        // have set.
        StandInServer.failPlacePagesFrom(Integer.MAX_VALUE);
    }

    /** Taps the main search box; returns the intent MainActivity started for result. */
    static Intent tapSearchBox(MainActivity main) {
        main.findViewById(R.id.search_clinic).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The click must start the page for result with the SEARCHPAGE action; the returned intent
        // is reused for receiveResult.
        assertEquals("android.intent.action.SEARCHPAGE", started.intent.getAction());
        return started.intent;
    }

    /** Searches as the search page would hand a keyword back. */
    static void search(MainActivity main, String keyword) throws InterruptedException {
        // Skips the page itself: result code 1 with a keyword extra is what the page sends for a
        // clinic search, and settle waits for the query and the map update.
        shadowOf(main).receiveResult(tapSearchBox(main), 1, new Intent().putExtra("keyword", keyword));
        AppHost.settle();
    }

    /** Opens the page on a copy: building it sets the intent's component. */
    static SearchListActivity openPage(Intent intent) throws InterruptedException {
        // The copy leaves the original intent as it was for the later receiveResult.
        return AppHost.settled(Robolectric.buildActivity(SearchListActivity.class, new Intent(intent)).setup());
    }

    /** Lays the list out and returns its row views. */
    static List<View> rows(RecyclerView rv) {
        // Uses a fixed 1080 by 4000 pixel area, independent of the screen qualifiers; only rows
        // that fit get created, so callers read rows near the top.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        rv.measure(w, h);
        rv.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static List<Long> listed(MainActivity main) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < main.mClinicList.getItemCnt(); i++) ids.add(main.mClinicList.getItem(i).id);
        // The adapter count must equal mClinicList's count, so the model and the view cannot drift
        // apart unnoticed.
        assertEquals(ids.size(), ((RecyclerView) main.findViewById(R.id.clinic_list_main)).getAdapter().getItemCount());
        return ids;
    }

    private static KeywordBaseHelper history() {
        // The history helper belongs to the KeywordBaseManager singleton and is the same one the
        // app uses.
        return KeywordBaseManager.getInstance().getDBHelper();
    }

    private static List<String> words(List<Keyword> list) {
        List<String> words = new ArrayList<>();
        for (Keyword k : list) words.add(k.word);
        return words;
    }

    private static List<String> rowWords(RecyclerView rv) {
        List<String> words = new ArrayList<>();
        for (View row : rows(rv)) words.add(((TextView) row.findViewById(R.id.word)).getText().toString());
        return words;
    }

    private static String searchBox(MainActivity main) {
        return ((TextView) main.findViewById(R.id.search_clinic)).getText().toString();
    }

    private static void typeAndSearch(SearchListActivity page, String text) {
        EditText edit = page.findViewById(R.id.keyword);
        edit.setText(text);
        // Fires the search action that the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void clinicSearchFromSearchPage() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        Intent request = tapSearchBox(main);
        SearchListActivity page = openPage(request);

        // Two spaces are refused with the input_keyword toast, and the page stays open.
        typeAndSearch(page, "  ");
        assertEquals(main.getString(R.string.input_keyword), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // A real keyword finishes the page with result 1 and the keyword extra, which is then
        // handed back to the main screen.
        typeAndSearch(page, "해운대");
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals("해운대", shadowOf(page).getResultIntent().getStringExtra("keyword"));
        shadowOf(main).receiveResult(request, 1, shadowOf(page).getResultIntent());
        AppHost.settle();

        // The keyword lists ids 85 to 89 in order, and exactly their five points carry visible
        // markers.
        assertEquals(asList(85L, 86L, 87L, 88L, 89L), listed(main));
        NaverMap map = main.getSherpaLocation().getMapView();
        Set<LatLng> wanted = new HashSet<>(), shown = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            ClinicData c = main.mClinicList.getItem(i);
            wanted.add(new LatLng(c.latitude, c.longitude));
        }
        for (Marker m : map.getMarkers()) if (m.isVisible()) shown.add(m.getPosition());
        assertEquals(wanted, shown);
        // Busan (sido 210000) results centre on the last item, at zoom 13.
        ClinicData last = main.mClinicList.getItem(4);
        assertEquals(new LatLng(last.latitude, last.longitude), map.getCameraPosition().target);
        assertEquals(13, map.getCameraPosition().zoom, 0);
        assertEquals("해운대", searchBox(main));
        // Daejon (sido 250000) results, at zoom 14.
        search(main, "둔산로");
        assertEquals(asList(97L, 98L), listed(main));
        assertEquals(14, map.getCameraPosition().zoom, 0);
        // The last search heads the history, saved with type 1.
        Keyword saved = history().getAllLoadingItems().get(0);
        assertEquals("둔산로", saved.word);
        assertEquals(1, (int) saved.type);

        // Offline: the page returns -100 and the main screen shows the banner.
        request = tapSearchBox(main);
        page = openPage(request);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away after the page opened, so the check happens at search time.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeAndSearch(page, "위우진");
        // The page returns -100, but the banner appears only when the main screen receives that
        // result; the search box is then left empty.
        assertEquals(-100, shadowOf(page).getResultCode());
        assertEquals(View.GONE, main.findViewById(R.id.no_network_noti).getVisibility());
        shadowOf(main).receiveResult(request, -100, shadowOf(page).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_network_noti).getVisibility());
        assertEquals("", searchBox(main));
    }

    @Test
    public void placeSearchWhenNoClinicMatches() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        // Cleared so that placePages sees only this search's requests.
        StandInServer.REQUESTS.clear();
        search(main, "카페");
        // No clinic matches, so the main screen starts the place page with the keyword under
        // keyword_place.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.intent.action.PLACESEARCH", started.intent.getAction());
        assertEquals("카페", started.intent.getStringExtra("keyword_place"));

        PlaceListActivity page = AppHost.settled(
                Robolectric.buildActivity(PlaceListActivity.class, new Intent(started.intent)).setup());
        RecyclerView list = page.findViewById(R.id.list_place);
        // Eighteen places come from two requests, page=1 and page=2.
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals(asList("page=1", "page=2"), placePages());
        // The result header begins with the keyword and a space.
        assertTrue(((TextView) page.findViewById(R.id.result_place)).getText().toString().startsWith("카페 "));
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.noSearchResult_noti).getVisibility());
        assertEquals("카페", history().getAllLoadingItems().get(0).word);
        // The keyword is saved as type 4 before any place is picked.
        assertEquals(4, (int) history().getAllLoadingItems().get(0).type);

        View first = rows(list).get(0);
        assertEquals("카페 오후세시", ((TextView) first.findViewById(R.id.place_name)).getText().toString());
        // Picking a place returns result 3 with its name, latitude and longitude.
        first.performClick();
        assertEquals(3, shadowOf(page).getResultCode());
        Intent picked = shadowOf(page).getResultIntent();
        assertEquals("카페 오후세시", picked.getStringExtra("keyword_place"));
        LatLng at = new LatLng(picked.getDoubleExtra("latitude", 0), picked.getDoubleExtra("longitude", 0));
        assertEquals(new LatLng(37.4748290, 126.9457153), at);

        // Back on the main screen the camera moves to the place, an ic_pin_place_3 pin shows
        // there, and the search box shows the place name.
        shadowOf(main).receiveResult(started.intent, 3, picked);
        AppHost.settle();
        NaverMap map = main.getSherpaLocation().getMapView();
        assertEquals(at, map.getCameraPosition().target);
        Marker pin = null;
        for (Marker m : map.getMarkers()) {
            // The pin is told apart from clinic markers by its icon; if several markers share it,
            // the last one wins.
            if (m.getIcon().getResourceId() == R.drawable.ic_pin_place_3) pin = m;
        }
        assertTrue(pin.isVisible());
        assertEquals(at, pin.getPosition());
        assertEquals("카페 오후세시", searchBox(main));
        // The pick puts the place name at the top of the history, with type 3 and its coordinates.
        Keyword saved = history().getAllLoadingItems().get(0);
        assertEquals("카페 오후세시", saved.word);
        assertEquals(3, (int) saved.type);
        assertEquals(at, new LatLng(saved.lat, saved.lon));
    }

    @Test
    public void placeSearchSendsThePagesReadWhenANextPageFails() throws Exception {
        AppHost.launchInGwanak();
        // From page 2 on, place requests fail. Pages 1 and 2 are still requested, and the list
        // shows 15 places.
        StandInServer.failPlacePagesFrom(2);
        StandInServer.REQUESTS.clear();
        PlaceListActivity page = AppHost.settled(Robolectric.buildActivity(PlaceListActivity.class,
                new Intent("android.intent.action.PLACESEARCH").putExtra("keyword_place", "카페")).setup());

        assertEquals(asList("page=1", "page=2"), placePages());
        assertEquals(15, ((RecyclerView) page.findViewById(R.id.list_place)).getAdapter().getItemCount());
    }

    /** The page parameters of the place searches served, in order. */
    private static List<String> placePages() {
        List<String> pages = new ArrayList<>();
        for (String r : StandInServer.REQUESTS) {
            // Keeps the text after the last ampersand, which here is the page parameter.
            if (r.contains("keyword.json")) pages.add(r.substring(r.lastIndexOf('&') + 1));
        }
        return pages;
    }

    @Test
    public void searchHistoryPage() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        // Inserted oldest first; the page lists the newest first.
        history().insertRecord(new Keyword("관악구", 1));
        // The constructor takes longitude before latitude, as the extras checked below show:
        // 126.9531 comes back as longitude.
        history().insertRecord(new Keyword("봉천중앙역", 3, 126.9531, 37.4772));
        history().insertRecord(new Keyword("위우진", 1));

        SearchListActivity page = openPage(tapSearchBox(main));
        RecyclerView list = page.findViewById(R.id.list_search);
        assertEquals(asList("위우진", "봉천중앙역", "관악구"), rowWords(list));
        // A type 1 row returns result 1 with the keyword; the type 3 row at index 1 returns result
        // 3 with its name and coordinates.
        rows(list).get(0).performClick();
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals("위우진", shadowOf(page).getResultIntent().getStringExtra("keyword"));

        page = openPage(tapSearchBox(main));
        list = page.findViewById(R.id.list_search);
        rows(list).get(1).performClick();
        assertEquals(3, shadowOf(page).getResultCode());
        Intent place = shadowOf(page).getResultIntent();
        assertEquals("봉천중앙역", place.getStringExtra("keyword_place"));
        assertEquals(37.4772, place.getDoubleExtra("latitude", 0), 0);
        assertEquals(126.9531, place.getDoubleExtra("longitude", 0), 0);

        page = openPage(tapSearchBox(main));
        list = page.findViewById(R.id.list_search);
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.noHistory_noti).getVisibility());
        // A row's delete icon removes it from both the list and the table; delete-all empties both
        // and shows noHistory_noti.
        rows(list).get(2).findViewById(R.id.keyword_delete).performClick();
        assertEquals(asList("위우진", "봉천중앙역"), rowWords(list));
        assertEquals(asList("위우진", "봉천중앙역"), words(history().getAllLoadingItems()));
        page.findViewById(R.id.delete_all_keyword).performClick();
        assertEquals(0, rows(list).size());
        assertTrue(history().getAllLoadingItems().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noHistory_noti).getVisibility());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeats() throws Exception {
        AppHost.launchInGwanak();
        KeywordBaseHelper db = history();
        db.insertRecord(new Keyword("관악구", 1));
        db.insertRecord(new Keyword("카페", 4));
        db.insertRecord(new Keyword("위우진", 1));
        // A repeated word moves to the top rather than appearing twice: four inserts leave three
        // entries.
        db.insertRecord(new Keyword("관악구", 1));
        List<Keyword> all = db.getAllLoadingItems();
        assertEquals(asList("관악구", "위우진", "카페"), words(all));
        // Deleting the middle entry by its id leaves the other two in order.
        db.deleteRecord(all.get(1).id);
        assertEquals(asList("관악구", "카페"), words(db.getAllLoadingItems()));
        db.deleteAllKeywords();
        assertTrue(db.getAllLoadingItems().isEmpty());
    }

    private static List<Long> find(DatabaseHelper db, String keyword) {
        // The keyword is passed as a one-element array.
        return new ArrayList<>(AppHost.ids(db.updateListWithKeyword(new String[] {keyword})));
    }

    @Test
    public void keywordSearchBranches() throws Exception {
        DatabaseHelper db = AppHost.launchInGwanak().getDBHelper();
        // One character: clinic names only ("%별치과%", then "%숲교정%").
        assertEquals(asList(5L), find(db, "별"));
        assertEquals(asList(9L), find(db, "숲"));
        // Initial consonants: name prefixes by initial; closed clinics (66) stay out.
        assertEquals(asList(2L, 5L, 24L, 35L, 44L, 46L, 49L, 59L, 70L), find(db, "ㅂㅊ"));
        assertEquals(asList(27L, 55L), find(db, "ㄴㅎㅇ"));
        // Prize years: every year must be in the history.
        assertEquals(asList(1L, 31L), find(db, "우수증례 2015 2018"));
        assertEquals(asList(1L, 12L, 23L, 31L, 40L, 47L, 55L, 63L, 72L, 78L, 86L, 92L), find(db, "우수증례"));
        assertEquals(asList(1L, 12L, 23L, 31L, 40L, 47L, 55L, 63L), find(db, "우수증례 관악구"));
        // Several terms must all match.
        assertEquals(asList(9L), find(db, "관악구 위우진"));
        List<Long> gwanak = find(db, "관악구");
        // Ids 65 and 67 in the district are found, but 66 is not.
        assertTrue(gwanak.contains(65L) && gwanak.contains(67L) && !gwanak.contains(66L));
        // No match yields an empty list rather than null.
        assertEquals(0, find(db, "남현여울").size());
    }

    @Test
    public void editsOfALoadedClinicAreFoundByTheNewWords() throws Exception {
        DatabaseHelper db = AppHost.launchInGwanak().getDBHelper();
        // Three fields of the first loaded clinic are rewritten; searching all three new words
        // together must find exactly that clinic.
        Long id = db.getAllLoadingItems().get(0).id;
        db.updateClinicName(id, "새봄덴탈");
        db.updateOrthoName(id, "한가람");
        db.updateAddress(id, "서울특별시 관악구 새봄로 7");
        assertEquals(asList(id), find(db, "새봄덴탈 한가람 새봄로"));
    }

    @Test
    public void wordTuning() {
        Context c = AppHost.app();
        // Trailing punctuation and clinic suffixes are cut back to the stem. Some region names are
        // lengthened to the full name and others shortened. An unrecognised word passes through
        // unchanged.
        assertEquals("관악구", SearchWordTuning.wordTuning(c, "관악구.,."));
        assertEquals("숲", SearchWordTuning.wordTuning(c, "숲교정치과"));
        assertEquals("별", SearchWordTuning.wordTuning(c, "별치과의원"));
        assertEquals("관악", SearchWordTuning.wordTuning(c, "관악교정과"));
        assertEquals("반듯", SearchWordTuning.wordTuning(c, "반듯교정전문치과"));
        assertEquals("서울", SearchWordTuning.wordTuning(c, "서울시"));
        assertEquals("부산광역시", SearchWordTuning.wordTuning(c, "부산"));
        assertEquals("제주특별자치도", SearchWordTuning.wordTuning(c, "제주도"));
        assertEquals("해운대", SearchWordTuning.wordTuning(c, "해운대"));
    }

    @Test
    public void placeJsonParsing() {
        JsonParser_SearchPlace parser = new JsonParser_SearchPlace();
        // Document A has an empty road address and document B has one.
        List<Place> got = parser.getSearchResult("{\"documents\":["
                + "{\"place_name\":\"A\",\"road_address_name\":\"\",\"address_name\":\"서울 관악구 봉천동 1\",\"x\":\"126.95\",\"y\":\"37.48\"},"
                + "{\"place_name\":\"B\",\"road_address_name\":\"서울 관악구 관악로 1\",\"address_name\":\"서울 관악구 봉천동 2\",\"x\":\"126.9\",\"y\":\"37.4\"}],"
                + "\"meta\":{\"is_end\":false}}");
        assertEquals(2, got.size());
        // An empty road_address_name falls back to address_name; x is read as longitude and y as
        // latitude.
        assertEquals("서울 관악구 봉천동 1", got.get(0).mRoadAdd);
        assertEquals("서울 관악구 관악로 1", got.get(1).mRoadAdd);
        assertEquals(126.95, got.get(0).mLon, 0);
        assertEquals(37.48, got.get(0).mLat, 0);
        assertFalse(parser.isEnd());
        // After clearAll, an empty documents array gives no places and is_end true is read.
        parser.clearAll();
        assertEquals(0, parser.getSearchResult("{\"documents\":[],\"meta\":{\"is_end\":true}}").size());
        assertTrue(parser.isEnd());
    }
}
