/*
 * Shows each bookmarked clinic's name, member, doctor type and region in a row. Each row is wired
 * to a shared FlingGesture for swipes and to MainActivity for taps. A tap moves the map to the
 * clinic when a location component exists, then opens the name card for it.
 */
package com.fenvonix.genie.mysherpa.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.naver.maps.geometry.LatLng;
import com.fenvonix.genie.mysherpa.FlingGesture;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.R;
import com.fenvonix.genie.mysherpa.db.ClinicData;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {
    List<ClinicData> mItems;
    Context mCxt;
    /**
     * One detector serves every row; each touch first tells it which clinic the touched row shows.
     */
    FlingGesture mFlingGesture;

    public BookmarkAdapter(Context cxt, List<ClinicData> items) {
        mCxt = cxt;
        mItems = items;
        mFlingGesture = new FlingGesture(mCxt);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setItems(List<ClinicData> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.savelist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder keeps the bound item, so the listeners below act on whatever clinic this
        // recycled view currently shows rather than on a captured position.
        holder.mItemData = mItems.get(position);
        holder.mTitle.setText(mItems.get(position).clinic);
        holder.mOrtho.setText(mItems.get(position).orthodontist);
       holder.mAdd.setText(mItems.get(position).sidoName+
                           " " + mItems.get(position).sigguName);
        holder.mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFlingGesture.setItemId(holder.mItemData);
                // When the detector reports the event handled, the view's own touch handling does
                // not receive it, and neither does the click listener below.
                return mFlingGesture.mDetector.onTouchEvent(event);
            }
        });
        holder.mDrtype.setText(
                ClinicData.getDRTypeLabel(mItems.get(position).drtype));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainAc = (MainActivity)mCxt;
                // The map sync is skipped when no location component exists, but the name card
                // opens either way.
                if(mainAc.getSherpaLocation() != null) {
                    mainAc.getSherpaLocation()
                            .mapSyncForClickedBoomarkItem(
                                    new LatLng(
                                            holder.mItemData.latitude,
                                            holder.mItemData.longitude
                                    ));
                }
                mainAc.nameCardMode(holder.mItemData);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mTitle;
        public TextView mOrtho;
        public TextView mDrtype;
        public TextView mAdd;

        /**
         * Reassigned on every bind.
         */
        public ClinicData mItemData;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = view.findViewById(R.id.bookmark_title);
            mOrtho = view.findViewById(R.id.bookmark_ortho);
            mDrtype = view.findViewById(R.id.drtype);
            mAdd = view.findViewById(R.id.bookmark_add);


        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
