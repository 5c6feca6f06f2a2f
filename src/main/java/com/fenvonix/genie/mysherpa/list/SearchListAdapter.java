/*
 * Shows search keywords as rows in SearchListActivity, with a pin icon for place entries and a
 * lens icon for the others, and routes taps back to that activity. Tapping a place row returns its
 * coordinates and word as the activity result and closes the screen. Tapping any other row sets
 * the keyword and lets the activity decide whether to return it. Recommended rows cannot be
 * deleted; other rows are deleted through the activity and the list then redraws.
 */
package com.fenvonix.genie.mysherpa.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.R;
import com.fenvonix.genie.mysherpa.SearchListActivity;
import com.fenvonix.genie.mysherpa.db.Keyword;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {

    Context mCxt;
    List<Keyword> mItems;

    /**
     * The context must be SearchListActivity, since every click handler casts it. Items must be
     * non-null, because getItemCount reads its size directly.
     */
    public SearchListAdapter(Context c, List<Keyword> items) {
        mCxt = c;
        mItems = items;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the view.
     */
    public void setItems(List<Keyword> items) {
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.searchlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchListActivity searchListActivity = (SearchListActivity)mCxt;

                // A place result sends longitude, latitude and the place word under the Define
                // keys, uses SEARCH_PLACE_PICK as the result code, then finishes the activity.
                if(mItems.get(position).type == Define.SEARCH_PLACE_PICK) {
                    Intent returnIntent = new Intent();

                    returnIntent.putExtra(Define.LONGITUDE, mItems.get(position).lon);
                    returnIntent.putExtra(Define.LATITUDE, mItems.get(position).lat);
                    returnIntent.putExtra(Define.KEYWORD_PLACE, mItems.get(position).word);

                    searchListActivity.setResult(Define.SEARCH_PLACE_PICK, returnIntent);
                    searchListActivity.finish();
                } else {
                    // Uses the trimmed text shown in the row, which the bind set from the item's
                    // word.
                    String text = holder.mWord.getText().toString().trim();
                    searchListActivity.setKeyword(text);
                    searchListActivity.returnKeywordOrNot(text);
                }
            }
        });

        if(mItems.get(position).type == Define.SEARCH_PLACE_PICK)
            holder.mIcon.setImageDrawable(mCxt.getDrawable(R.drawable.ic_pin_grey));
        else
            holder.mIcon.setImageDrawable(mCxt.getDrawable(R.drawable.ic_lense_grey));

        holder.mWord.setText(mItems.get(position).word);
        // Unlike the row click, tapping the word only sets the keyword and never returns a result
        // or finishes.
        holder.mWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchListActivity searchListActivity = (SearchListActivity)mCxt;
                searchListActivity.setKeyword(holder.mWord.getText().toString().trim());
            }
        });

        if(mItems.get(position).type == Define.SEARCH_RECOMMENDED) {
            holder.mDelete.setVisibility(View.GONE);
        } else
            holder.mDelete.setVisibility(View.VISIBLE);
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchListActivity searchListActivity = (SearchListActivity)mCxt;
                searchListActivity.deleteKeyword(mItems.get(position).id);
                // Redraws every row from mItems after the activity has handled the delete.
                notifyDataSetChanged();
            }
        });
        // The wider delete area stays clickable even when the icon is GONE, so it checks the type
        // itself to keep recommended rows from being deleted.
        holder.mDeleteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mItems.get(position).type == Define.SEARCH_RECOMMENDED)
                    return;

                SearchListActivity searchListActivity = (SearchListActivity)mCxt;
                searchListActivity.deleteKeyword(mItems.get(position).id);
                notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ImageView mIcon;
        public TextView mWord;
        public ImageView mDelete;
        public LinearLayout mDeleteArea;

        public ViewHolder(View v) {
            super(v);

            mView = v;
            mIcon = v.findViewById(R.id.icon);
            mWord = v.findViewById(R.id.word);
            mDelete = v.findViewById(R.id.keyword_delete);
            mDeleteArea = v.findViewById(R.id.delte_item_area);
        }
    }
}
