/*
 * Binds a list of ClinicData records to clinic cards in a RecyclerView hosted by MainActivity, and
 * turns taps on each card into actions: dialing the phone, opening the homepage or a web search,
 * moving the map to the clinic, and toggling a bookmark. Each bound holder keeps its ClinicData in
 * mItemData, so its click listeners act on the item last bound to that holder. A bookmark toggle
 * writes the flag to the item, then the database helper, then MainActivity's bookmark preferences,
 * and finally asks MainActivity to refresh its bookmark list. The context must be MainActivity,
 * because the click handlers cast it to that type.
 */
package com.fenvonix.genie.mysherpa.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.naver.maps.geometry.LatLng;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.R;
import com.fenvonix.genie.mysherpa.db.ClinicData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ClinicList1Adapter extends RecyclerView.Adapter<ClinicList1Adapter.ViewHolder> {

    Context mCxt;
    /**
     * Held by reference, so the caller's later changes to this list appear once the adapter is
     * notified.
     */
    List<ClinicData> mItems;

    /**
     * When true, bound cards show the close button. Pressing it ends the mode, so cards bound
     * after that hide the button again.
     */
    public boolean mNameCardMode = false;

    public ClinicList1Adapter() {
    }

    public ClinicList1Adapter(Context c, List<ClinicData> items) {
        mCxt = c;
        mItems = items;
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so the caller must call a notify
     * method before rows redraw.
     */
    public void setItems(List<ClinicData> items) {
        mItems = items;
    }

    private String getDate(Integer date) {
        if(date == null || date == 0)
            return "";

        return "";
    }

    /**
     * Returns the since string resource, a space, and the first four digits of the date's decimal
     * form; for example 20050612 yields since plus 2005. Null or zero yields an empty string, and
     * a value with fewer than four digits makes substring throw.
     */
    private String getSinceDate(Integer date) {
        if(date == null || date == 0)
            return "";
        return mCxt.getString(R.string.since).concat(" ").concat(date.toString().substring(0, 4));
    }

    @Override
    public ClinicList1Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cliniclist1_item, parent, false);
        return new ClinicList1Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Listeners are set again on every bind because holders are recycled across positions.
        // They read holder.mItemData, so each one acts on the item currently shown.
        holder.mItemData = mItems.get(position);
        holder.mTitle.setText(mItems.get(position).clinic);
        holder.mEstbDate.setText(getSinceDate(mItems.get(position).date));
        holder.mOrtho.setText(mItems.get(position).orthodontist);
        holder.mDrtype.setText(ClinicData.getDRTypeLabel(mItems.get(position).drtype));
        holder.mAdd.setText(mItems.get(position).address);

        holder.mGeo.setText(mItems.get(position).latitude + " / " + mItems.get(position).longitude);

        final String phone = mItems.get(position).tel;
        holder.mTel.setText(phone);

        holder.mPhoneFn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storePhoneNumberNoti(phone);
            }
        });

        String homepage = mItems.get(position).homepage;
        // INVISIBLE rather than GONE keeps the icon's space, so the other action icons stay in
        // place when there is no homepage.
        if(homepage != null && homepage.length() >= 1)
            holder.mHomepageFn.setVisibility(View.VISIBLE);
        else
            holder.mHomepageFn.setVisibility(View.INVISIBLE);

        holder.mHomepageFn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebHomePage(holder);
            }
        });

        // Only taps on the text_info area move the map, and nothing happens while MainActivity has
        // no location component.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity main = (MainActivity)mCxt;
                if(main.getSherpaLocation() != null) {
                    main.getSherpaLocation().mapSyncForClickedListItem(new LatLng(holder.mItemData.latitude, holder.mItemData.longitude), holder.mItemData.clinic);
                }
            }
        });

        setPrize(holder);

        setBookmarkImage(holder.mItemData, holder.mBookmarkFn);
        holder.mBookmarkFn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleBookmark(holder.mItemData, holder.mBookmarkFn);
            }
        });

        holder.mEarthFn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openBrowser(holder.mItemData);
            }
        });

        if(mNameCardMode) {
            holder.mClose.setVisibility(View.VISIBLE);
            holder.mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity)mCxt;
                    mainActivity.bookmarkClose();
                    mNameCardMode = false;
                }
            });
        } else
            holder.mClose.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets only the stored flag at a position and does not redraw; the icon changes when that row
     * is bound again.
     */
    public void setBookmarkImage(int position, int bookmark) {
        mItems.get(position).bookmark = bookmark;
    }

    /**
     * Flips 0 to 1 with a toast and any other value to 0, and redraws the icon at once. A database
     * result of -1 resets the flag to 0. The preference is written after that step so it holds the
     * value that survived, and updateBookmarkList runs last.
     */
    private void toogleBookmark(ClinicData data, View v) {
        MainActivity mainActivity = (MainActivity)mCxt;
        if(data.bookmark == 0) {
            data.bookmark = 1;
            Toast.makeText(mCxt, mCxt.getString(R.string.add_bookmark_noti), Toast.LENGTH_SHORT).show();
        } else
            data.bookmark = 0;

        setBookmarkImage(data, v);

        if (mainActivity.getDBHelper().setBookmarktoDBandItems(data.id, data.bookmark) == -1) {
            data.bookmark = 0;
            setBookmarkImage(data, v);
        }

        mainActivity.mBookmarkPref.setBookmark(data.id, data.bookmark);

        mainActivity.updateBookmarkList();
    }

    private void setBookmarkImage(ClinicData data, View v) {

        if(data.bookmark == 1)
            v.setBackgroundResource(R.drawable.bookmark_fill);
        else
            v.setBackgroundResource(R.drawable.ic_bookmark1);
    }

    /**
     * Drops the first four characters and splits the rest on whitespace. Each token becomes a
     * dash-led line ending in the prize_history string, and the lines are joined by newlines; for
     * example abcd2010 2015 gives one line for 2010 and one for 2015. No tokens give an empty
     * string, and input shorter than four characters makes substring throw.
     */
    private String getPrizeHistory(String prize) {

        String subprize = prize.substring(4);

        StringTokenizer st = new StringTokenizer(subprize);
        ArrayList<String> tokens = new ArrayList<String>();
        String str = "";
        String tmp = "";
        if(st.hasMoreTokens()) {
            tmp = st.nextToken();
            str = "- " + tmp + "\uB144 " + mCxt.getString(R.string.prize_history);
        }

        while(st.hasMoreTokens()) {
            tmp = st.nextToken();
            str = str.concat("\n- " + tmp + "\uB144 " + mCxt.getString(R.string.prize_history));
        }

        return str;
    }

    /**
     * A null or empty history hides the whole prize row and returns false. Otherwise the row is
     * filled and shown, and the method returns true.
     */
    private boolean setPrize(ViewHolder viewHolder) {

        ClinicData data = viewHolder.mItemData;

        if (data.history == null || data.history.length() <= 0) {
            viewHolder.mPrizeL.setVisibility(View.GONE);
            return false;
        }

        viewHolder.mPrize.setText(getPrizeHistory(data.history));
        viewHolder.mPrizeL.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with the no-arg constructor can be
        // attached before setItems.
        if(mItems == null)
            return  0;

        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        public ClinicData   mItemData;

        public View mView;
        public TextView mTitle;
        public TextView mEstbDate;
        public TextView mOrtho;
        public TextView mDrtype;
        public TextView mAdd;
        public TextView mGeo;
        public TextView mTel;
        public ImageView mPhoneFn;
        public ImageView mHomepageFn;
        public LinearLayout mPrizeL;
        public TextView mPrize;
        public ImageView mBookmarkFn;
        public ImageView mEarthFn;
        public TextView mClose;

        public ViewHolder(View v) {
            super(v);

            // mView is the text_info child rather than the root view, so the map click covers only
            // that area.
            mView = v.findViewById(R.id.text_info);
            mTitle = v.findViewById(R.id.title);
            mEstbDate = v.findViewById(R.id.estdate);
            mOrtho = v.findViewById(R.id.ortho);
            mDrtype = v.findViewById(R.id.drtype);
            mAdd = v.findViewById(R.id.address);
            mGeo = v.findViewById(R.id.geo);
            mTel = v.findViewById(R.id.tel);
            mPhoneFn = v.findViewById(R.id.fnl_phone);
            mHomepageFn = v.findViewById(R.id.fnl_home);
            mPrizeL = v.findViewById(R.id.prize_l);
            mPrize = v.findViewById(R.id.prize);
            mBookmarkFn = v.findViewById(R.id.fnl_bookmark);
            mBookmarkFn.setBackgroundResource(R.drawable.ic_bookmark1);
            mEarthFn = v.findViewById(R.id.fnl_earth);
            mClose = v.findViewById(R.id.close_card);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Ignores null numbers and numbers shorter than five characters. ACTION_DIAL opens the dialer
     * with the number filled in but does not place the call.
     */
    private void storePhoneNumberNoti(String phone) {

        if(phone == null)
            return;

        if(phone.length() < 5)
            return;

        final MainActivity mainActivity = (MainActivity)mCxt;

        Uri number = Uri.parse("tel:" + phone);

        Intent intent = new Intent(Intent.ACTION_DIAL, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent);
    }

    private void openWebHomePage(ViewHolder holder) {
        Intent intent= new Intent(Intent.ACTION_VIEW);
        String url = holder.mItemData.homepage;

        if(url == null || url.length() < 1)
            return;

        if(!url.startsWith("http"))
            url = "http://".concat(holder.mItemData.homepage);

        intent.setData(Uri.parse(url));
        mCxt.startActivity(intent);
    }

    private void openBrowser(ClinicData data) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The query is the clinic name and sigguName joined by a space, percent-encoded by
        // Uri.encode so spaces and non-ASCII text survive in the URL. Null data searches for an
        // empty query.
        String str = (data == null ? "" : data.clinic + " " + data.sigguName);
        i.setData(Uri.parse("http://m.search.naver.com/search.naver?query=" + Uri.encode(str)));
        mCxt.startActivity(i);
    }
}
