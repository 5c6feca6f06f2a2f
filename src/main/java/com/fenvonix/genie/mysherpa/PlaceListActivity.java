/*
 * Shows place search results for a keyword passed in the starting intent, and lets the user enter
 * a new keyword to send back. onCreate reads the keyword, starts a RequestPlace query with this
 * activity as listener, builds the list and search bar, and then loads a banner ad. Results arrive
 * in placeSearchNoti, which fills the adapter, toggles the no-result notice and saves the keyword
 * to search history when anything was found. Submitting a keyword, by the search icon or the
 * keyboard's search action, finishes the activity. The result code tells the caller whether the
 * network was up.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.fenvonix.genie.mysherpa.placeSearch.Place;
import com.fenvonix.genie.mysherpa.placeSearch.PlaceListAdapter;
import com.fenvonix.genie.mysherpa.placeSearch.RequestPlace;
import com.fenvonix.genie.mysherpa.placeSearch.RequestPlaceListener;
import com.fenvonix.genie.mysherpa.util.Network;
import com.fenvonix.genie.mysherpa.util.Util;

import java.util.List;

public class PlaceListActivity extends AppCompatActivity implements TextEditStatusListener, RequestPlaceListener {
    private RecyclerView mList;

    private PlaceListAdapter mAdapter;
    private ImageView mBack, mDoSearch, mDeleteText;
    private TextInputEditText mEdit;
    private TextView mSearchResultControl, mResultTitle;
    private String mKeyword;

    private AdView mAdView;

    /**
     * Initialises the ads SDK with the app id from resources. It requests a banner limited to
     * G-rated content and tagged for child-directed treatment. The listener adds nothing except a
     * debug log of the error code when loading fails.
     */
    private void initAds() {
        MobileAds.initialize(this,  getString(R.string.admob_appid));
        mAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();
        mAdView.loadAd(adRequest);


        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if(Define.DEBUG) Log.d("onAdFailedToLoad :",i+"");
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
    protected void onCreate(Bundle bundle) {
        if(Define.DEBUG) Log.d("oo>PlaceListActivity", "onCreate");
        super.onCreate(bundle);
        // Read before initData and initView, because both the query and the title heading use it.
        mKeyword = getIntent().getStringExtra(Define.KEYWORD_PLACE);
        setContentView(R.layout.place_list);

        // placeSearchNoti depends on the adapter and views that initView sets up.
        initData();
        initView();
        initAds();

        Util.statusBarColor(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("oo>config", newConfig+":"+newConfig.densityDpi+":"+newConfig.screenHeightDp);
        finish();
    }

    /**
     * @param parent Optional parent view under which the new view should be attached.
     * @param name The fully qualified class name of the view to be create.
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    private void initData() {
        // This activity is passed as the RequestPlaceListener, so the reply comes back through
        // placeSearchNoti.
        RequestPlace requestor = new RequestPlace(this);
        requestor.requestData(mKeyword);
    }


    private void initView() {
        mList = findViewById(R.id.list_place);

        mAdapter = new PlaceListAdapter(this);
        mList.setAdapter(mAdapter);

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEdit = findViewById(R.id.keyword);
        setEditActionListener(mEdit);

        mDoSearch = findViewById(R.id.search);
        mDoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mEdit.getText().toString().trim();
                returnKeywordOrNot(keyword);
            }
        });

        mDeleteText = findViewById(R.id.delete);
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.setText("");
            }
        });

        mSearchResultControl = findViewById(R.id.noSearchResult_noti);
        mResultTitle = findViewById(R.id.result_place);

        // Prefixes the layout's result heading with the keyword. For example, keyword X and
        // heading text H become "X H".
        String title = mKeyword+" "+mResultTitle.getText().toString();
        mResultTitle.setText(title);
    }


    /**
     * Shows the no-result notice when len is 0 or less, and hides it otherwise.
     */
    public void checkSearchResultControl(int len) {
        if(len>0) {
            mSearchResultControl.setVisibility(View.GONE);
        } else {
            mSearchResultControl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets result code SEARCH_OK (1) with the keyword under Define.KEYWORD, so the caller can read
     * both from the returned intent.
     */
    private void returnKeyword(String keyword) {
        Intent intent = new Intent();

        intent.putExtra(Define.KEYWORD, keyword);
        setResult(Define.SEARCH_OK, intent);
        finish();
    }


    /**
     * Uses the same extra as returnKeyword but with SEARCH_NO_NETWORK (-100), so the caller keeps
     * the keyword and can react to the missing connection.
     */
    private void returnNetworkStatus(String keyword) {
        Intent intent = new Intent();
        intent.putExtra(Define.KEYWORD, keyword);
        setResult(Define.SEARCH_NO_NETWORK, intent);
        finish();
    }


    /**
     * Both callers trim the input first, so input of only spaces counts as blank. Blank input
     * shows a toast and keeps the screen open. Otherwise the connectivity check picks which result
     * the activity finishes with.
     */
    private void returnKeywordOrNot(String keyword) {
        if(keyword==null||keyword.length()<1) {
            Toast.makeText(this, getString(R.string.input_keyword), Toast.LENGTH_SHORT).show();
        }
        else {
            if(Network.isNetworkConnected(getApplicationContext())) {
                returnKeyword(keyword);
            }
            else returnNetworkStatus(keyword);
        }
    }


    public void setEditActionListener(TextInputEditText edit) {
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning false leaves the event to
                // default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = edit.getText().toString().trim();
                    returnKeywordOrNot(keyword);
                }
                return false;
            }
        });
        // The watcher is given this activity. onEditNull and onEditHasCharacter below hide and
        // show the clear button as the box empties or fills.
        edit.addTextChangedListener(new GenieTextWatcher(this, edit));
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        if(Define.DEBUG) Log.d("oo>PlaceListActivity", "onDestroy");
        // Clears the adapter's items before the activity is torn down.
        if(mAdapter!=null) mAdapter.clear();
        super.onDestroy();
    }

    @Override
    public void onEditNull() {
        mDeleteText.setVisibility(View.GONE);
    }

    @Override
    public void onEditHasCharacter() {
        mDeleteText.setVisibility(View.VISIBLE);
    }


    /**
     * Setting the text here also fires the text watcher, so the clear button follows the new
     * content.
     */
    public void setKeyword(String search_keyword) { mEdit.setText(search_keyword); }


    @Override
    public void placeSearchNoti(List<Place> places) {
        // Expects a non-null list. An empty list shows the no-result notice and an empty result
        // list.
        int cnt = places.size();
        checkSearchResultControl(cnt);


        mAdapter.setItems(places);
        mAdapter.notifyDataSetChanged();

        // Only searches that found at least one place are saved to keyword history, tagged
        // SEARCH_PLACE_LIST. The saved keyword is the starting mKeyword, not the current text in
        // the search box. A null manager or helper skips the save without notice.
        if(cnt>0) {
            KeywordBaseManager keywordBaseManager = KeywordBaseManager.getInstance();
            if(keywordBaseManager!=null && keywordBaseManager.getDBHelper()!=null)  {
                Keyword key = new Keyword(mKeyword, Define.SEARCH_PLACE_LIST);
                keywordBaseManager.getDBHelper().insertRecord(key);
            }
        }
    }
}
