/*
 * Drives MainActivity's bookmark feature end to end under Robolectric. Each test launches with a
 * location fix in Gwanak-gu through AppHost, and every launched activity is destroyed afterwards.
 * A bookmark is checked in three places that must agree: the star's drawable and toast, the
 * bookmark rows of the app database, and the string set in shared preferences that savedIds reads.
 * The second test shows that this set refills the bookmarks of a newly installed database at
 * launch. The last test checks that each card button and the terms link start an activity with the
 * expected intent.
 */
package com.fenvonix.genie.mysherpa;

import static com.fenvonix.genie.mysherpa.SearchTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.db.ClinicData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Bookmarks and the clinic card's actions. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    @After
    public void tearDown() {
        // Ends the activities AppHost recorded and empties its static list, so the next test
        // starts with none.
        AppHost.destroyAll();
    }

    private static Set<String> savedIds() {
        // Mode 0 is the private mode. A missing key yields an empty set rather than null, so the
        // contains check works even when no bookmark exists.
        return AppHost.app().getSharedPreferences("bookmark_pref", 0)
                .getStringSet("bookmark_onoff", Collections.<String>emptySet());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void bookmarkCardThenOpenNameCardAndDeleteByLongPress() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        // rows lays the RecyclerView out first; without a layout pass it has no child views to
        // click.
        View card = rows((RecyclerView) main.findViewById(R.id.clinic_list_main)).get(0);
        // The clinic behind the first row is taken before the click, so its id can be compared in
        // each check that follows.
        ClinicData clinic = main.mClinicList.getItem(0);
        View star = card.findViewById(R.id.fnl_bookmark);
        star.performClick();
        assertEquals(main.getString(R.string.add_bookmark_noti), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_fill, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals(asList(clinic.id), AppHost.ids(main.getDBHelper().getBookmarkItems()));
        // The preference set stores ids as text, so the Long id is compared through toString.
        assertEquals(Collections.singleton(clinic.id.toString()), savedIds());

        // Opens the bookmark page; settle lets the looper and background work finish before the
        // page's views are read.
        main.findViewById(R.id.myBookmarks).performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark).getVisibility());
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.bookmark_emtpy_noti).getVisibility());
        View row = rows((RecyclerView) main.findViewById(R.id.bookmark_list)).get(0);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.bookmark_list)).getChildCount());
        // A plain tap on the bookmark row switches the main list into name card mode, listing only
        // that clinic and hiding the drag bar.
        row.performClick();
        AppHost.settle();
        assertTrue(main.isNameCardMode());
        assertEquals(asList(clinic.id), SearchTest.listed(main));
        assertEquals(View.GONE, main.findViewById(R.id.mover_bar).getVisibility());
        // The whole name card lies on screen, under the bookmark page and clear of it.
        View nameCard = ((RecyclerView) main.findViewById(R.id.clinic_list_main)).getChildAt(0);
        View page = main.findViewById(R.id.bookmark);
        int[] cardAt = new int[2], pageAt = new int[2];
        nameCard.getLocationOnScreen(cardAt);
        page.getLocationOnScreen(pageAt);
        // In screen y coordinates, the card's top must be at or below the page's bottom edge (page
        // top plus height), and the card's bottom must not pass the root view's height.
        assertTrue(cardAt[1] >= pageAt[1] + page.getHeight());
        assertTrue(cardAt[1] + nameCard.getHeight() <= main.findViewById(R.id.root).getHeight());

        long now = SystemClock.uptimeMillis();
        // This sends a DOWN event with no UP. Idling the main looper past the long-press timeout,
        // plus 100 ms of margin, makes the row fire its long press.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        AlertDialog dialog = null;
        // The confirmation is a TwoButtonDialog fragment, and its AlertDialog is taken from the
        // fragment manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoButtonDialog) dialog = (AlertDialog) ((TwoButtonDialog) f).getDialog();
        }
        assertTrue(dialog.isShowing());
        // In this dialog the yes label sits on the negative button, so its text is checked before
        // the click.
        Button yes = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.yes), yes.getText().toString());
        yes.performClick();
        AppHost.settle();
        // The delete must clear the database rows and the preference entry, and the empty-list
        // notice must show.
        assertTrue(main.getDBHelper().getBookmarkItems().isEmpty());
        assertFalse(savedIds().contains(clinic.id.toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_emtpy_noti).getVisibility());
    }

    @Test
    public void bookmarksRestoredIntoFreshlyInstalledDb() throws Exception {
        // commit writes synchronously, so ids 9 and 31 are stored before the launch reads them.
        AppHost.app().getSharedPreferences("bookmark_pref", 0).edit()
                .putStringSet("bookmark_onoff", new HashSet<>(asList("9", "31"))).commit();
        MainActivity main = AppHost.launchInGwanak();
        // Compared as sets, because the order of the restored bookmarks is not checked.
        assertEquals(new HashSet<>(asList(9L, 31L)), new HashSet<>(AppHost.ids(main.getDBHelper().getBookmarkItems())));
    }

    @Test
    public void cardActionsAndTerms() throws Exception {
        MainActivity main = AppHost.launchInGwanak();
        // The keyword search narrows the list so that the first card is clinic id 9.
        SearchTest.search(main, "위우진");
        View card = rows((RecyclerView) main.findViewById(R.id.clinic_list_main)).get(0);
        assertEquals(Long.valueOf(9), main.mClinicList.getItem(0).id);

        // getNextStartedActivity hands back the started intents one at a time in order, so each
        // check consumes the intent from the click just before it.
        card.findViewById(R.id.fnl_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-840-2614", dial.getDataString());

        assertEquals(View.VISIBLE, card.findViewById(R.id.fnl_home).getVisibility());
        card.findViewById(R.id.fnl_home).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("http://www.dental-09.example.com", home.getDataString());

        // The earth button opens a web search whose query parameter contains the clinic's name.
        card.findViewById(R.id.fnl_earth).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("m.search.naver.com", web.getData().getHost());
        assertTrue(web.getData().getQueryParameter("query").contains("숲교정치과"));

        // The terms link belongs to the main screen, not to the card, and opens the terms_url
        // string resource.
        main.findViewById(R.id.contract).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(main.getString(R.string.terms_url), terms.getDataString());
    }
}
