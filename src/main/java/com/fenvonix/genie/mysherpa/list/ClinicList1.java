/*
 * Holds the clinic list shown in a RecyclerView and switches it between a full, optionally
 * filtered list and a single-clinic name-card view. The items live in a static field, so all
 * instances and the adapter share one list until an update replaces the reference.
 */
package com.fenvonix.genie.mysherpa.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.db.Filtering;

import java.util.ArrayList;
import java.util.List;

public class ClinicList1 {

    ClinicList1Adapter mAdapter;
    RecyclerView mList;
    /**
     * Static, so any instance's update replaces the list for every instance.
     */
    static List<ClinicData> mItems;
    Context mCxt;

    public ClinicList1(Context cxt, RecyclerView list, List<ClinicData> items) {
        mCxt = cxt;
        mList = list;
        mItems = items;

        mAdapter = new ClinicList1Adapter(mCxt, mItems);
        mList.setAdapter(mAdapter);

    }

    public void syncLoadingDBItems() {
        if(mItems == null)
            return;
        // Clears in place, so the caller's list and the adapter's list empty too while they share
        // this reference.
        mItems.clear();
    }

    public void listUpdateForOneItemList(ClinicData item) {
        List<ClinicData> oneItem =
                new ArrayList<ClinicData>();
        oneItem.add(item);
        mItems = oneItem;
        mAdapter.setItems(mItems);
        // A one-item list switches the adapter into name-card mode before the refresh.
        setBookMarkMode(true);
        mAdapter.notifyDataSetChanged();
    }

    public void setBookMarkMode(boolean mode) {
        mAdapter.mNameCardMode = mode;
    }

    public void setBookmarkImage(int position, int value) {
        mAdapter.mItems.get(position).bookmark = value;
    }

    public void listUpdate() {
        mAdapter.notifyDataSetChanged();
    }

    public void listUpdate(List<ClinicData> items, boolean initial_click) {
        List<ClinicData> normal;
        MainActivity mainac = (MainActivity)mCxt;

        // With the special filter on, the filtered list becomes both the displayed and the stored
        // list, so getCenterItem and getItem see exactly what the adapter shows.
        if(mainac.getSpecialChecked() == true) {
            normal = Filtering.getSpecialList(items);
            mItems = normal;
        }else {
            normal = items;
            mItems = items;
        }

        mAdapter.setItems(normal);
        mAdapter.notifyDataSetChanged();
        mainac.setClinicNumber(normal.size());
        mList.scrollToPosition(0);

        if(initial_click && normal.size() > 0)
            mainac.setListPosition();
    }

    public ClinicData getCenterItem() {
        ClinicData item = null;
        int count = mItems.size();
        if(count < 1)
            return null;

        // Only the first item's sidoCd picks the index; any other region takes the middle, e.g. 5
        // items give index 2 and 4 items also give index 2.
        int position = 0;
        if(mItems.get(0).sidoCd == Define.SEOUL) { // 첫 번째 항목 선택
        }else if(mItems.get(0).sidoCd == Define.BUSAN) { // 마지막 항목 선택
            position = count-1;
        }else
            position = count/2;

        item = mItems.get(position);
        return item;
    }

    public ClinicData getBookMarkItem() {
        if(mItems.size() < 1)
            return null;
        return mItems.get(0);
    }

    public ClinicData getItem(int position) {
        if (mItems.size() < 1)
            return null;
        // Only the empty case returns null; a position past the end still throws.
        return mItems.get(position);
    }

    public int getItemCnt() {
        if(mItems == null)
            return 0;

        return mItems.size();
    }
}
