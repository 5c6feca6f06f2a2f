/*
 * Shows search results in a RecyclerView and returns the tapped place to the hosting activity.
 * setItems hands the adapter a list, and each bound row shows its name and address. A tap puts
 * longitude, latitude and name into an Intent, sets it as the activity result with
 * SEARCH_PLACE_PICK and finishes the activity. The Context given to the constructor must be a
 * PlaceListActivity, since the click handler casts it.
 */
package com.fenvonix.genie.mysherpa.placeSearch;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.PlaceListActivity;
import com.fenvonix.genie.mysherpa.R;

import java.util.List;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.ViewHolder> {
    private List<Place> mItems = null;
    Context mCxt;

    public PlaceListAdapter(Context pContext){
        mCxt = pContext;
    }

    /**
     * The old list is emptied in place before the reference is replaced, so any other holder of
     * that list sees it empty.
     */
    public void setItems(List<Place> items){
        if(mItems != null && mItems.size() > 0){
            mItems.clear();
        }
        this.mItems = items;
    }

    /**
     * mItems becomes null only when it held items; an already empty list stays assigned.
     * getItemCount treats null as zero rows.
     */
    public void clear(){
        if(mItems != null && mItems.size() > 0){
            mItems.clear();
            mItems = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder 초기화
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.placelist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // view item을 선택했을 때
        holder.mView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.putExtra(Define.LONGITUDE, holder.mItem.mLon);
                intent.putExtra(Define.LATITUDE, holder.mItem.mLat);
                intent.putExtra(Define.KEYWORD_PLACE, holder.mItem.mPlace);

                PlaceListActivity activity = (PlaceListActivity) mCxt;
                activity.setResult(Define.SEARCH_PLACE_PICK, intent);
                activity.finish();
            }
        });

        // Kept on the holder so the click listener can reach this place.
        holder.mItem = mItems.get(position);
        holder.mName.setText(mItems.get(position).mPlace);
        holder.mRoadAddress.setText(mItems.get(position).mRoadAdd);
    }

    @Override
    public int getItemCount() {
        if (mItems == null)
            return 0;
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View mView;
        public TextView mName;
        public TextView mRoadAddress;

        public Place mItem;

        public ViewHolder(View view){
            super(view);
            mView = view;

            mName = view.findViewById(R.id.place_name);
            mRoadAddress = view.findViewById(R.id.road_adress);
        }
    }
}
