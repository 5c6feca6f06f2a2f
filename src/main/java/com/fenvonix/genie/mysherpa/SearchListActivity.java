/*
 * Collects a search keyword and hands it back to the calling activity as a result. onCreate builds
 * the views, loads the stored keyword history from KeywordBaseManager's database helper into a
 * SearchListAdapter, then requests a banner ad. The search icon and the keyboard's search action
 * both trim the field text and pass it to returnKeywordOrNot. That method rejects empty input, and
 * otherwise finishes with either SEARCH_OK or SEARCH_NO_NETWORK, carrying the keyword under
 * Define.KEYWORD in both cases. The clear icon is shown or hidden through the
 * TextEditStatusListener callbacks, and a notice appears whenever the history list is empty.
 */
package com.fenvonix.genie.mysherpa;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputEditText;
import com.fenvonix.genie.mysherpa.db.Keyword;
import com.fenvonix.genie.mysherpa.db.KeywordBaseManager;
import com.fenvonix.genie.mysherpa.list.SearchListAdapter;
import com.fenvonix.genie.mysherpa.util.Network;
import com.fenvonix.genie.mysherpa.util.Util;

import java.util.List;

public class SearchListActivity extends AppCompatActivity implements TextEditStatusListener {
    private final String GO_SEARCH = "android:intent.action.GO_SEARCH";
    private ImageView mBack;
    private TextView mDeleteAll;
    private TextInputEditText mEdit;
    /**
     * Keyword database singleton, assigned in initKeywordHistoryList; the delete handlers return
     * early while it or its helper is null.
     */
    private KeywordBaseManager mKWDB;
    private ImageView mDeleteText;
    private SearchListAdapter mKeywordHistory;
    private TextView mHistoryControl;
    private ImageView mDoSearch;
    private AdView mAdView;

    /**
     * Initializes Mobile Ads with the app id from resources, then loads one banner request
     * restricted to G-rated content through the AdMob network extras and tagged for child-directed
     * treatment.
     */
    private void initAds() {
        MobileAds.initialize(this, getString(R.string.admob_appid));

        mAdView = findViewById(R.id.adView);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();


        mAdView.loadAd(adRequest);

        // Only a failed load does anything beyond the super call: its error code is logged in
        // debug builds.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (Define.DEBUG) {
                    Log.d("onAdFailedToLoad :", "" + i);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

         finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        // initView must run first, because checkHistroyControl, called at the end of
        // initKeywordHistoryList, reads mHistoryControl, which initView assigns.
        initView();
        initKeywordHistoryList();
        initAds();

        Util.statusBarColor(this);
    }
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mEdit = findViewById(R.id.keyword);
        mEdit.requestFocus();
        setEditActionListener(mEdit);

        mDoSearch = findViewById(R.id.search);
        mDoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming turns whitespace-only input into an empty string, which
                // returnKeywordOrNot rejects with a toast.
                String searchKeyword = mEdit.getText().toString().trim();
                returnKeywordOrNot(searchKeyword);
            }
        });

        mDeleteText = findViewById(R.id.delete);
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEdit.setText("");
            }
        });

        mDeleteAll = findViewById(R.id.delete_all_keyword);
        mDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKWDB == null ) {
                    return;
                }
                if (mKWDB.getDBHelper() == null) { return; }

                // Removes every stored keyword, then notifies the adapter and re-checks the
                // empty-history notice against the adapter's item count.
                mKWDB.getDBHelper().deleteAllKeywords();
                mKeywordHistory.notifyDataSetChanged();

                checkHistroyControl();
            }
        });


        mHistoryControl = findViewById(R.id.noHistory_noti);

    }

    /**
     * Deletes one history row by its id and re-checks the empty notice; unlike the delete-all
     * handler it does not notify the adapter. Does nothing when the manager or its helper is null.
     */
    public void deleteKeyword(Long id) {
        if (mKWDB == null ) {
            return;
        }
        if (mKWDB.getDBHelper() == null) { return; }

        mKWDB.getDBHelper().deleteRecord(id);

        checkHistroyControl();
    }

    /**
     * Hides the no-history notice when the adapter holds at least one item and shows it at zero;
     * mKeywordHistory must already be set.
     */
    public void checkHistroyControl() {
        if ( mKeywordHistory.getItemCount() > 0) {
            mHistoryControl.setVisibility(View.GONE);
        } else {
            mHistoryControl.setVisibility(View.VISIBLE);
        }
    }

    private void returnKeyword(String keyword) {
        Intent i = new Intent();
        i.putExtra(Define.KEYWORD, keyword);
        setResult(Define.SEARCH_OK, i);
        finish();
    }

    /**
     * Still puts the keyword in the result, so the caller receives it along with the no-network
     * result code.
     */
    private void returnNetworkStatus(String keyword) {
        Intent i = new Intent();
        i.putExtra(Define.KEYWORD, keyword);
        setResult(Define.SEARCH_NO_NETWORK, i);
        finish();
    }

    /**
     * Example: "  " arrives trimmed as "", fails the length check and shows the input_keyword
     * toast; "clinic" finishes with SEARCH_OK when a connection exists and with SEARCH_NO_NETWORK
     * when it does not.
     */
    public void returnKeywordOrNot(String keyword) {
        if (keyword == null || keyword.length() < 1) {
            Toast.makeText(this, getString(R.string.input_keyword), Toast.LENGTH_SHORT).show();
            return;
        }

        if (Network.isNetworkConnected(getApplicationContext())) {
            returnKeyword(keyword);
        } else {
            returnNetworkStatus(keyword);
        }
    }

    /**
     * Wires both input paths of the field: the keyboard search action, and a text watcher that
     * receives this activity as its listener.
     */
    public void setEditActionListener(TextInputEditText et) {


        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKeyword = et.getText().toString().trim();
                    returnKeywordOrNot(searchKeyword);
                }

                // Returning false leaves the action unconsumed, so the framework's default
                // handling still runs after the search attempt.
                return false;
            }

        });

        et.addTextChangedListener(new GenieTextWatcher(this, et));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        if (Define.DEBUG) {
            Log.d("oo>SearchListActivity", "onDestroy");
        }
        super.onDestroy();
    }


    /**
     * Hides the clear icon; onEditHasCharacter shows it again.
     */
    @Override
    public void onEditNull() {
        mDeleteText.setVisibility(View.GONE);
    }

    @Override
    public void onEditHasCharacter() {
        mDeleteText.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the field without starting a search.
     */
    public void setKeyword(String keyword) {
        mEdit.setText(keyword);
    }

    /**
     * When the helper is null this returns before the adapter exists, leaving the list without an
     * adapter and the notice untouched.
     */
    private void initKeywordHistoryList() {
        mKWDB = KeywordBaseManager.getInstance();
        RecyclerView list = findViewById(R.id.list_search);
        if (mKWDB.getDBHelper() == null) { return; }

        // Loads all stored keywords once and hands that list to the adapter.
        List<Keyword> items = mKWDB.getDBHelper().getAllLoadingItems();
        mKeywordHistory = new SearchListAdapter(this, items);
        list.setAdapter(mKeywordHistory);

        checkHistroyControl();
    }
}
