/*
 * Binds the bookmarked clinics to a RecyclerView and keeps MainActivity's empty-bookmark indicator
 * in step with the list. The context must be a MainActivity, since checkBookmarkEmpty casts it.
 */
package com.fenvonix.genie.mysherpa.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.db.ClinicData;

import java.util.List;

public class Bookmark {
    List<ClinicData> mItems;
    BookmarkAdapter mAdapter;
    RecyclerView mList;
    Context mCxt;

    public Bookmark(Context cxt, RecyclerView list, List<ClinicData> items) {
        mCxt = cxt;
        mList = list;
        mItems = items;

        mAdapter = new BookmarkAdapter(mCxt, mItems);
        mList.setAdapter(mAdapter);
        checkBookmarkEmpty();
    }

    /**
     * Replaces both this list and the adapter's, because checkBookmarkEmpty reads this one while
     * the adapter draws the other.
     */
    public void bookmarkUpdate(List<ClinicData> list) {
        mItems = list;
        mAdapter.setItems(list);
        mAdapter.notifyDataSetChanged();
        checkBookmarkEmpty();
    }

    public void checkBookmarkEmpty() {
        MainActivity mainAc = (MainActivity)mCxt;
        if(mItems.size() > 0)
            mainAc.showEmptyBookmark(View.INVISIBLE); // 빈 북마크 표시 숨김
        else
            mainAc.showEmptyBookmark(View.VISIBLE); // 빈 북마크 표시
    }


}
