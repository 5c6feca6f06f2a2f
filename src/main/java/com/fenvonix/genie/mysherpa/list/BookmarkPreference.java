/*
 * Stores bookmarked clinic ids as a string set in private shared preferences. restoreBookmark
 * replays them into the database through MainActivity's helper, so the context must be a
 * MainActivity.
 */
package com.fenvonix.genie.mysherpa.list;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BookmarkPreference {
    SharedPreferences mPrefs;
    Context mCxt;

    public BookmarkPreference(Context cxt) {
        mCxt = cxt;
        mPrefs = mCxt.getSharedPreferences(Define.BOOKMARK_PREF,
                        Context.MODE_PRIVATE);
    }
    public void setBookmark(Long id, int onoff) {
        Set<String> bookmark_onoff;
        String idStr = id.toString();
        // The stored set is copied into a new set, and the new one is written, so the instance
        // returned by the preferences is never modified.
        bookmark_onoff = new LinkedHashSet<String>();
        Set<String> read_bookmark = mPrefs.getStringSet(Define.BOOKMARK_ONOFF, null);
        if((read_bookmark != null) &&
                (read_bookmark.size() > 0)) {
            bookmark_onoff.addAll(read_bookmark);
        }
        // Any onoff other than 0 adds; adding an id already present or removing an absent one
        // leaves the set unchanged.
        if(onoff == 0) { // 삭제
            bookmark_onoff.remove(idStr);
        }else { //추가
            bookmark_onoff.add(idStr);
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(Define.BOOKMARK_ONOFF, bookmark_onoff).apply();
    }

    private Set<String> getBookmarkIds() {
        return mPrefs.getStringSet(Define.BOOKMARK_ONOFF, null);
    }

    /**
     * Returns 0 when nothing was ever stored; otherwise it copies the ids into a list and returns
     * the DB helper's result.
     */
    public int restoreBookmark() {
        Set<String> bookmark_ids =
                getBookmarkIds();
        if(bookmark_ids == null)
            return 0;
        Iterator<String> it = bookmark_ids.iterator();
        List<String> bookmark = new ArrayList();

        while(it.hasNext())
            bookmark.add(it.next());

        MainActivity main = (MainActivity)mCxt;

        return main.getDBHelper().restoreBookmark(bookmark);
    }
}
