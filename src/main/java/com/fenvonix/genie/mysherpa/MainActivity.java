/*
 * Runs the main screen of a map-based clinic finder: a map, a draggable clinic list, a search box
 * and a bookmark panel. Startup opens the keyword database, asks for provisioning, builds the
 * views and map, and registers a connectivity receiver. Location requests start from that
 * receiver, the network notice or the my-location button. The first location fix, search keyword
 * or region code calls initDB, and onDatabaseOpened then builds the ClinicList1 adapter and the
 * bookmark views and places the camera. Later searches, ordering changes and "search here" taps
 * feed result lists through ClinicList1 and SherpaLocation. Shared flags (mDBManager being null,
 * mNameCardMode, mKeywordDBOpend, mGoningMyLocation) decide which branch each callback takes.
 */
package com.fenvonix.genie.mysherpa;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.MapFragment;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.LocationOverlay;
import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.db.DBInstallFromAsset;
import com.fenvonix.genie.mysherpa.db.DatabaseHelper;
import com.fenvonix.genie.mysherpa.db.DatabaseListener;
import com.fenvonix.genie.mysherpa.db.DatabaseManager;
import com.fenvonix.genie.mysherpa.db.Filtering;
import com.fenvonix.genie.mysherpa.db.Keyword;
import com.fenvonix.genie.mysherpa.db.KeywordBaseManager;
import com.fenvonix.genie.mysherpa.db.KeywordDatabaseListener;
import com.fenvonix.genie.mysherpa.ddbupdate.DDBUpdate;
import com.fenvonix.genie.mysherpa.ddbupdate.JsonParser_Provisioning;
import com.fenvonix.genie.mysherpa.ddbupdate.Provisioning;
import com.fenvonix.genie.mysherpa.ddbupdate.ProvisioningListener;
import com.fenvonix.genie.mysherpa.list.Bookmark;
import com.fenvonix.genie.mysherpa.list.BookmarkPreference;
import com.fenvonix.genie.mysherpa.list.ClinicList1;
import com.fenvonix.genie.mysherpa.map.GeoDataCompleted;
import com.fenvonix.genie.mysherpa.map.SherpaLocation;
import com.fenvonix.genie.mysherpa.util.Network;
import com.fenvonix.genie.mysherpa.util.SearchWordTuning;
import com.fenvonix.genie.mysherpa.util.Util;

import java.util.List;

/**
 * Four listener interfaces bring the asynchronous steps of startup back into this activity:
 * keyword database opened, clinic database opened, region code resolved from map geometry, and
 * provisioning result.
 */
public class MainActivity extends AppCompatActivity implements KeywordDatabaseListener, DatabaseListener,
       GeoDataCompleted, ProvisioningListener{
    RecyclerView mListView;
    Animation mCircle;
    Animation mSearching;
    SherpaLocation mSherpaLocation;
    TextView mClinicCnt;
    LinearLayout mListContainer;
    LinearLayout mSearchHere;
    TextView mSearchEdit;
    public ImageView mLoading;
    CheckBox mCheckSpecial;
    Spinner mOrderingSpinner;
    TextView mOrderingOption;
    ConstraintLayout moveBar;
    /**
     * Offset between the raw touch Y and the move bar's top margin at ACTION_DOWN, so the bar
     * keeps the same grip point while dragged.
     */
    private int _yDelta;
    /**
     * Raw Y of the last ACTION_DOWN; moveUp compares each move event against it to tell an upward
     * drag from a downward one.
     */
    private int _yTouchDown;
    FrameLayout mRoot;
    public ImageView mMyLocation;
    public ClinicList1 mClinicList;
    public BookmarkPreference mBookmarkPref;
    Bookmark mBookmark;
    private boolean mSpecialChecked;

    /**
     * Database range string from provisioning; onDatabaseOpened runs a local DDB update only when
     * this is non-null and longer than two characters.
     */
    String mProvisionDBRange = null;

    AppUpdateManager mAppUpdateManager = null;
    /**
     * Last update state reported by provisioning; a mandatory state leaves mProvisionDBRange
     * unset, so no local DDB update follows.
     */
    int mProvisioningState = 0;

    /**
     * True while the user has asked to follow their own location; setGoingMyLocation(false) also
     * removes pending location updates.
     */
    public boolean mGoningMyLocation = false;

    /**
     * When true, the list shows one bookmarked clinic, the move bar is hidden and the bookmark
     * panel owns the screen; several paths reset it before showing a normal list.
     */
    private boolean mNameCardMode = false;
    // constant
    private static final int LOCATION_REQUEST_INTERVAL = 10000; // 10sec update interval in milliseconds
    /**
     * Applied with setExpirationDuration right before each request, so a request that gets no fix
     * stops on its own after 5000 ms.
     */
    private static final int LOCATION_REQUEST_EXPIRATION = 5000;

    /**
     * Used both for the permission request and as the request code of the search and place pages,
     * so onActivityResult handles both pages under this one case.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * tryEnableLocation checks index 0 and index 1 separately and needs both to be granted.
     */
    private static final String[] PERMISSIONS = new String [] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code for the location-settings resolution dialog; its outcome arrives in
     * onActivityResult under this value.
     */
    static final int REQUEST_LOCATION = 199;

    /**
     * Most recent fix; onDatabaseOpened falls back to it as camera target when the list has no
     * center item.
     */
    Location mLastLocation = null ;

    ConstraintLayout mNetworkNoti;
    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null if registration never
     * ran.
     */
    BroadcastReceiver mNetStatusReceiver;

    /************* location part ****************/
    private LocationCallback mLocationCallback = new LocationCallback() {

        // Updates are removed on the first result, so each request delivers at most one handled
        // fix. Offline, only the notice is shown. The first fix with no database opens one with an
        // empty keyword; later fixes move the camera and clear the search text.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Log.d("oo>location","onLocationResult");
            disableLocation();
            // 네트워크 연결 유무 확인
            if(!Network.isNetworkConnected(MainActivity.this)) {
                Log.d("no netowrk","no network");
                mNetworkNoti.setVisibility(View.VISIBLE);
                // Stops the activity from finishing when the user touches outside it while the
                // offline notice is up.
                setFinishOnTouchOutside(false);
                return;
            }
            mNetworkNoti.setVisibility(View.GONE);
            mLastLocation = locationResult.getLastLocation() ;

            LatLng latLng = new LatLng(mLastLocation);
            Log.d("oo>LocationCallback", latLng.latitude+":"+latLng.longitude);
            // The map arrives through getMapAsync, so a fix that lands before the map is ready is
            // dropped and does not open the database.
            if(mSherpaLocation == null) return;
            NaverMap naverMap = mSherpaLocation.getMapView();
            if(naverMap == null) return;
            LocationOverlay locationOverlay = naverMap.getLocationOverlay();
            locationOverlay.setPosition(latLng);

            locationOverlay.setVisible(true);
            // A null manager means no database has been opened yet; initDB ends in
            // onDatabaseOpened, which places the camera itself.
            if(mDBManager == null) {
                if(Define.DEBUG) Log.d("oo>LocationCallback","initDB");
                initDB(MainActivity.this,"");
            }
            else {
                mSherpaLocation.moveTo(latLng);
                searchwordClear();
            }
        }
    };

    /**
     * Null until the first initDB call; most list and search paths check this and return early
     * while it is null.
     */
    public DatabaseManager mDBManager = null;

    public boolean getSpecialChecked() {
        return mSpecialChecked;
    }

    /**
     * With connectivity present and no database yet, it restarts the location flow, whose first
     * fix opens the database; with a database it only hides the notice. Without connectivity it
     * shows the notice.
     */
    private void registNetworkCallBack() {
        mNetStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(Define.DEBUG) Log.d("network cb", "network status changed");
                if(Network.isNetworkConnected(MainActivity.this)) {
                    if(mDBManager == null) {
                        tryEnableLocation();
                        return;
                    }
                    if(mNetworkNoti != null) mNetworkNoti.setVisibility(View.GONE);
                } else {
                    Log.d("network cb", "network off");
                    if (mNetworkNoti != null) mNetworkNoti.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registered on the activity context, so onDestroy must unregister it.
        registerReceiver(mNetStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregistNetworkCallBack() {
        if(mNetStatusReceiver != null)
            unregisterReceiver(mNetStatusReceiver);
    }

    /**
     * Looks up the platform's status bar height resource by name and returns 0 when the identifier
     * is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId>0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Creates the update manager on first use and returns the same cached instance afterwards.
     */
    private AppUpdateManager getMyUpdateManager() {
        if(mAppUpdateManager==null) mAppUpdateManager = AppUpdateManagerFactory.create(this);
        return mAppUpdateManager;
    }

    @Override
    public void OnProvisioningResult(JsonParser_Provisioning provisioningResult) {
        // Mandatory: shows the store dialog and leaves mProvisionDBRange unset. Optional: shows
        // the dialog and stores the range. Any other state stores the range without a dialog.
        mProvisioningState = provisioningResult.getProvisiongUpdateState();
        if(mProvisioningState==Define.PROVSIONING_UPDATE_MENDATORY) {
            OneButtonDialog dlg = OneButtonDialog.make(
                    getString(R.string.update_message_m),
                    getString(R.string.store_url));
            dlg.show(getSupportFragmentManager(), null);
            Log.i("OnProvisioningResult","update>>"+mProvisioningState);
        } else if(mProvisioningState==Define.PROVSIONING_UPDATE_OPTIONAL) {
            OneButtonDialog dlg = OneButtonDialog.make(
                    getString(R.string.update_message),
                    getString(R.string.store_url));
            dlg.show(getSupportFragmentManager(), null);
            mProvisionDBRange = provisioningResult.getDDBRange();
        } else {
            mProvisionDBRange = provisioningResult.getDDBRange();
        }
        Log.i("OnProvisioningResult",""+mProvisioningState);
    }

    /**
     * The keyword database opens before the views exist, so the search page can usually open at
     * once. initMap creates mSherpaLocation and the location settings objects that
     * startLocationUpdates needs. The receiver is registered last, after mNetworkNoti exists for
     * its callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("onCreate","update>>");
        setContentView(R.layout.activity_main);
        Provisioning provisioning = new Provisioning(this,this);
        provisioning.checkProvisioning();
        initKeywordDB();
        initView();
        initNetworkNoti();
        Util.statusBarColor(this);
        initMap();
        registNetworkCallBack();
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        setListPosition();
        Log.d("oo>MainActivity",conf+":"+conf.orientation);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mClinicList != null) {
            mClinicList.listUpdate();
            if(mClinicList.getItemCnt() < 1) {
                if(mSherpaLocation != null ) mSherpaLocation.clearAllMarkers();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("onStop","onStop");
    }

    /**
     * Tears down in this order: keyword database, connectivity receiver, the shared clinic
     * database helper, then the map helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeKeywordDB();
        unregistNetworkCallBack();
        DatabaseManager.destroyDBHelper();
        mSherpaLocation.ShepaLocation_finalize();
        if(Define.DEBUG)  Log.d("oo>MainActivity","onDestroy");
    }

    /**
     * Puts the move bar at half the display height; for example, heightPixels 2000 gives a top
     * margin of 1000.
     */
    public void setListPosition() {
        if(Define.DEBUG)  Log.d("setListPosition","setListPosition");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moveBar.getLayoutParams();
        int height = getResources().getDisplayMetrics().heightPixels;
        params.topMargin = height/2;
        moveBar.setLayoutParams(params);
    }

    /**
     * Opens the search page by action string; its result comes back under PERMISSION_REQUEST_CODE.
     * The place pin and the search-only mode are cleared as the page opens.
     */
    private void startSearchListPage() {
        Intent intentSearch = new Intent("android.intent.action.SEARCHPAGE");
        startActivityForResult(intentSearch, PERMISSION_REQUEST_CODE);
        if(mSherpaLocation != null) {
            mSherpaLocation.clearPlacePinMarker();
            mSherpaLocation.setSearchModeOnly(false);
        }
    }

    /**
     * If the keyword database has not reported open, this waits 200 ms once and then opens the
     * page without checking the flag again.
     */
    private void openSearchListPage() {
        if(mKeywordDBOpend == false) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("oo>MainActivity","run:openSearchListPage");
                    startSearchListPage();
                }
            }, 200);
        }
        else if(mKeywordDBOpend == true) {
            startSearchListPage();
        }
    }

    /**
     * The page's SEARCH_PLACE_PICK result carries coordinates and the place keyword back to
     * onActivityResult.
     */
    public void openPlaceListPage(String keyword) {
        Intent intent = new Intent("android.intent.action.PLACESEARCH");
        intent.putExtra(Define.KEYWORD_PLACE,keyword);
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    public void syncDBHelper() {
        if(Define.DEBUG) Log.d("syncDBHelper","syncDBHelper");
        if(mClinicList == null) return;
        mClinicList.syncLoadingDBItems();
    }

    /**
     * Does nothing if the search view was not found; taps on it open the search page.
     */
    private void initSearchEdit() {
        if(mSearchEdit == null) return;
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchListPage();
            }
        });
    }

    /**
     * Stops location tracking first, so a late fix cannot move the camera away from the results.
     * An empty keyword or a missing database clears the box and starts the database with the
     * keyword instead of querying.
     */
    private void onDoneKeyPressed(String keyword) {
        Log.d("##location","onDoneKeyPressed");
        disableLocation();
        stopSearchMyLocationAnimation();
        List<ClinicData> resultList;

        if(keyword.length()<1 || mDBManager == null || mDBManager.getDBHelper() == null) {
            Log.d("##location","onDoneKeyPressed return null db");
            searchwordClear();
            initDB(this,keyword);
            return ;
        }
        // The query uses the tuned word, while the raw keyword is what gets shown, stored in
        // history or passed to the place page.
        String searchWord = SearchWordTuning.wordTuning(this, keyword);
        resultList = mDBManager.getDBHelper().updateListWithKeyword(new String[] {searchWord});
        // With no clinic matches the keyword goes to the place search page, and the search box is
        // cleared.
        if(resultList.size() == 0) {
            openPlaceListPage(keyword);
            searchwordClear();
        } else {
            if(mSherpaLocation != null) {
                mSherpaLocation.setSearchMode(true);
                // A search result ends name card mode: panning comes back, the move bar shows
                // again and the bookmark panel closes.
                if(mNameCardMode) {
                    mNameCardMode = false;
                    mSherpaLocation.setPanningMode(Define.MAP_PANNING);
                    moveBar.setVisibility(View.VISIBLE);
                    bookmarkPageClose();
                }
            }
            fullUpdate(resultList, true);
            mSearchEdit.setText(keyword);
            // The keyword is saved to search history only after it produced results; a null
            // manager instance skips the save.
            KeywordBaseManager keywordBaseManager = KeywordBaseManager.getInstance();
            if(keywordBaseManager != null) {
                Keyword key = new Keyword(keyword, Define.SEARCH_DB);
                keywordBaseManager.getDBHelper().insertRecord(key);
            }
        }
    }

    /**
     * Replaces the list, then centers the camera on the list's center item at its region's zoom.
     * It turns follow mode off so a location fix cannot pull the camera back; with no center item
     * the camera stays put.
     */
    private void fullUpdate(List<ClinicData> resultList, boolean searchMode) {
        if(mClinicList != null) {
            mClinicList.listUpdate(resultList, searchMode);
            ClinicData centerItem = mClinicList.getCenterItem();
            if(centerItem!=null) {
                LatLng latLng = new LatLng(centerItem.latitude,
                        centerItem.longitude);
                double zoom = getZoomLevel(centerItem.sidoCd);
                mSherpaLocation.setCameraZoomLevel(latLng, zoom);
                setGoingMyLocation(false);
            }
        }
    }

    //****************** Location *******************
    private SettingsClient mSettingsClient;
    /**
     * Built once in initMap and reused by each startLocationUpdates call and by the
     * settings-resolution retry.
     */
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * 10000 ms interval at high accuracy; the expiration is set separately before each request.
     */
    private void createLocationRequest() {
        // interval 주기
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(LOCATION_REQUEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps the single request, so the settings check tests exactly the accuracy that request
     * needs.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Both fine and coarse permission must be granted before updates start; otherwise the system
     * prompt opens and onRequestPermissionsResult carries on.
     */
    public void tryEnableLocation() {
        // manifest 중 위치 접근 허용 여부
        if(ContextCompat.checkSelfPermission(this, PERMISSIONS[0])
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, PERMISSIONS[1])
                == PackageManager.PERMISSION_GRANTED) {

            // 만약 성공적으로 권한을 받았다면 위치 updates를 재개합니다.
            startLocationUpdates();
        } else {
            // 권한이 없는 경우 다시 사용자에게 권한 허용을 요청합니다.
            ActivityCompat.requestPermissions(this, PERMISSIONS , PERMISSION_REQUEST_CODE );
        }
    }

    /**
     * Removes by callback object, so any request made with mLocationCallback stops, whichever
     * client instance made it.
     */
    public void disableLocation() {
        Log.d("##location","disableLocation");
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public void stopSearchMyLocationAnimation() {
        if(mMyLocation != null)
            mMyLocation.clearAnimation();
    }

    /**
     * Turning follow mode off also stops location updates; turning it on leaves search mode so
     * later fixes show the normal map view.
     */
    public void setGoingMyLocation(boolean myLocation) {
        mGoningMyLocation = myLocation;
        if(mGoningMyLocation == false) {
            disableLocation();
        } else {
            if(mSherpaLocation == null) return;
            mSherpaLocation.setSearchMode(false);
        }
    }

    /**
     * Returns before initMap has created the settings client. The settings check leads to one of
     * three outcomes: success starts the spinner and requests updates, a resolvable failure opens
     * the system dialog, and unavailable settings or a cancel stop the spinner.
     */
    private void startLocationUpdates() {
        if(mSettingsClient == null) return;
        if(Define.DEBUG) Log.d("##location","startLocationUpdates");
        // 지정된 유형의 위치 설정이 만족하는지 확인하는 작업을 가져옵니다.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                // 위치 설정이 적절히 조정되었습니다.
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressWarnings("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        try{
                            mMyLocation.startAnimation(mCircle);
                            // 지정된 루퍼 스레드에서 LocationCallback을 통해 위치 updates를 요청합니다.
                            mLocationRequest.setExpirationDuration(LOCATION_REQUEST_EXPIRATION);
                            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MainActivity.this);
                            // Callbacks run on the looper of the thread running this success
                            // listener.
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                    mLocationCallback, Looper.myLooper());
                        } catch(SecurityException e){}
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The user's choice in the system dialog returns to onActivityResult
                            // under REQUEST_LOCATION.
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // 위치 설정을 변경하려면 사용자에게 대화 상자를 엽니다.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(MainActivity.this, REQUEST_LOCATION);
                                } catch (IntentSender.SendIntentException sie) {
                                    //PendingIntent를 시작하면서 오류가 발생했습니다.
                                }
                                break;
                            // The settings cannot be fixed from here, so the spinner stops and no
                            // request is made.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                stopSearchMyLocationAnimation();
                                break;
                        }
                    }
                })
                .addOnCanceledListener(this, new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        stopSearchMyLocationAnimation();
                    }
                });
    }

    public SherpaLocation getSherpaLocation() {
        return mSherpaLocation;
    }

    /**
     * Combined height of the move bar and the list under it; the drag handler uses it to find the
     * highest allowed bar position.
     */
    private int getListContainerHeight() {
        int height = moveBar.getHeight();
        if(mListView!=null)
            height+=mListView.getHeight();
        return height;
    }

    /**
     * Returning false from the touch listener lets the map keep handling its own gestures. The
     * field is assigned inside the getMapAsync call, and the location objects are built after it.
     */
    private void initMap() {
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);

        mapFragment.getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mapFragment.getMapAsync(mSherpaLocation= new SherpaLocation(this));
        mSettingsClient = LocationServices.getSettingsClient(this);
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    /**
     * Only changes visibility when the button is not already visible.
     */
    public void showSearchHereButton() {
        if(mSearchHere == null) return;
        if(mSearchHere.getVisibility() != View.VISIBLE)
            mSearchHere.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the offline notice retries location only when connectivity is back; while offline
     * the tap does nothing.
     */
    private void initNetworkNoti() {
        mNetworkNoti = findViewById(R.id.no_network_noti);
        mNetworkNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Network.isNetworkConnected(MainActivity.this)) return;
                tryEnableLocation();
            }
        });
    }

    /**
     * Returns 0 when the spinner is absent, the same as the first ordering option.
     */
    public int getOrderType() {
        if(mOrderingSpinner == null) return 0;
        return mOrderingSpinner.getSelectedItemPosition();
    }

    /**
     * Opens the terms address from resources in whatever app handles ACTION_VIEW.
     */
    private void initContract() {
        TextView contract = findViewById(R.id.contract);
        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.terms_url)));
                startActivity(intent);
            }
        });

    }

    /**
     * Wires every control on the main screen; the bookmark views are wired later in initBookmark,
     * once the database is open.
     */
    private void initView() {
        mRoot = findViewById(R.id.root);
        mSearchEdit = findViewById(R.id.search_clinic);
        initContract();
        initSearchEdit();
        moveBar = findViewById(R.id.mover_bar);
        moveBar.requestFocus();

        mOrderingOption = findViewById(R.id.ordering_tv);
        mOrderingIcon = findViewById(R.id.ordering);
        mOrderingSpinner = findViewById(R.id.ordering_spinner);
        mOrderingOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderingSpinner.performClick();
            }
        });

        mOrderingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderingSpinner.performClick();
            }
        });
        // Reorders all loaded items by the chosen position. Position 0 shows the default label and
        // any other position shows the selected row's text. Nothing happens while the database or
        // helper is missing.
        mOrderingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str;
                if(mDBManager == null) return;
                if(mDBManager.getDBHelper() == null) return;
                List<ClinicData> all_data = mDBManager.getDBHelper().getAllLoadingItems();
                List<ClinicData> ret = Filtering.getOrderedList(all_data,position);
                if(mClinicList != null)
                    mClinicList.listUpdate(ret, true);
                str = position==0?getString(R.string.ordering_estb):((TextView)mOrderingSpinner.getSelectedView()).getText().toString();
                mOrderingOption.setText(str);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mCheckSpecial = findViewById(R.id.check_special);
        // Stores the flag that getSpecialChecked returns, then re-supplies all loaded items
        // through fullUpdate, which also moves the camera.
        mCheckSpecial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mDBManager == null) return;
                if(mDBManager.getDBHelper() == null) return;
                List<ClinicData> listHavingSpcial = mDBManager.getDBHelper().getAllLoadingItems();
                if (isChecked) {
                    mSpecialChecked = true;
                } else {
                    mSpecialChecked = false;
                }
                fullUpdate(listHavingSpcial,false);
            }
        });

        mClinicCnt = findViewById(R.id.clinic_cnt);
        mListContainer = findViewById(R.id.clinic_list_container);
        mListView = findViewById(R.id.clinic_list_main);
        setListPosition();

        mCircle = AnimationUtils.loadAnimation(this,R.anim.circle);
        mMyLocation = findViewById(R.id.mylocation);
        // Offline taps are ignored; otherwise follow mode turns on before location is requested.
        mMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Network.isNetworkConnected(MainActivity.this)) return;
                setGoingMyLocation(true);
                tryEnableLocation();
            }
        });

        mLoading = findViewById(R.id.loading);
        mSearching = AnimationUtils.loadAnimation(this,R.anim.searching);

        // Drops any place pin, then reloads clinics for the visible map area.
        mSearchHere = findViewById(R.id.goPanning);
        mSearchHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSherpaLocation != null) mSherpaLocation.clearPlacePinMarker();
                updateCurrentPage();
            }
        });

        // ACTION_DOWN records the grip. ACTION_MOVE moves the bar within limits: upward stops once
        // the finger is at or above root height minus container height, or the margin is at or
        // below getSearchEditHeight. Downward stops once the bar's bottom reaches the root's
        // bottom. For example, a press at Y 900 with margin 800 gives delta 100, and a move to Y
        // 700 sets margin 600.
        moveBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        _yTouchDown = Y;
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view
                                .getLayoutParams();
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                                .getLayoutParams();
                        if(moveUp(_yTouchDown, Y)) {
                            int containerHeight = getListContainerHeight();
                            if (Y <= mRoot.getHeight() - containerHeight) return true;
                            if (layoutParams.topMargin <= getSearchEditHeight()) {
                                return true;
                            }
                        } else {
                            if(( layoutParams.topMargin+moveBar.getHeight()) >= mRoot.getHeight()) {
                                return true;
                            }
                        }
                        // After this the bar's bottom is checked against the root again; if it
                        // would be at or past the root's bottom, the handler returns before
                        // setLayoutParams.
                        layoutParams.topMargin = Y - _yDelta;
                        if(( layoutParams.topMargin+moveBar.getHeight()) >= mRoot.getHeight()) return true;
                        // Keeps the bar's current height while the margin changes, so the drag
                        // moves the bar instead of resizing it.
                        layoutParams.height = view.getHeight();
                        view.setLayoutParams(layoutParams);
                        break;
                }
                mRoot.invalidate();
                return true;
            }
        });
    }

    /**
     * Equal positions count as upward; for example, press 500 and current 500 returns true.
     */
    public boolean moveUp(int _yTouchDown, int newTouch) {
        if(_yTouchDown>=newTouch) {
            return true;
        } else { return false; }
    }

    /**
     * Offline, this shows the notice and stops. Otherwise it leaves search and name card modes and
     * plays the searching animation; the bounds query runs only when that animation ends.
     */
    private void updateCurrentPage() {
        // 네트워크 연결 유무 확인
        if(Network.isNetworkConnected(this)) {
        } else {
            mNetworkNoti.setVisibility(View.VISIBLE);
            return;
        }

        if(mSherpaLocation == null) return;
        mSherpaLocation.setSearchMode(false);
        if(mNameCardMode) {
            mNameCardMode = false;
            moveBar.setVisibility(View.VISIBLE);
            bookmarkPageClose();
            mSherpaLocation.setPanningMode(Define.MAP_PANNING);
        }
        mSearchHere.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation(mSearching);
        // The listener is attached right after start; it needs only onAnimationEnd, which restores
        // the button and runs the query.
        mSearching.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoading.setVisibility(View.GONE);
                mSearchHere.setVisibility(View.VISIBLE);
                updateForCurrentBounds();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Queries clinics inside the map's visible content bounds, then replaces the list and all
     * markers with the result; it returns early if the map, the manager or the helper is missing.
     */
    public void updateForCurrentBounds() {
        if(mSherpaLocation == null) return;
        if(mSherpaLocation.getMapView() == null) return;
        if(mDBManager == null) return;
        if(mDBManager.getDBHelper() == null) return;
        LatLngBounds latLngBounds = mSherpaLocation.getMapView().getContentBounds();

        List<ClinicData> listWithLatLngBounds = mDBManager.getDBHelper().getClinicsWithBounds(latLngBounds);
        if(mClinicList != null) {
            mClinicList.listUpdate(listWithLatLngBounds, true);
            mSherpaLocation.allMarkUpdate(listWithLatLngBounds);
        }
    }

    //topBar에 표시되는 count update
    public void setClinicNumber(int cnt){
        if(mClinicCnt != null) {
            String str = cnt+"건";
            if(getDBHelper().mOverCount) str += " "+"이상";
            mClinicCnt.setText(str);
        }
    }

    /**
     * The marker's position index is also its row in the list adapter.
     */
    public void markerClicked(int pos) {
        mListView.scrollToPosition(pos);
    }

    /**
     * Copies the asset database into place first, creates the manager only once, and starts the
     * helper with the keyword; the open finishes in onDatabaseOpened. Later calls reuse the same
     * manager.
     */
    public void initDB(Context context, String keyword) {
        new DBInstallFromAsset(context).setAssetDB();
        if(mDBManager == null) {
            mDBManager = new DatabaseManager(context, this);
        }
        mDBManager.startDBHelper(keyword);
        if(Define.DEBUG) Log.d("##order","initDB:"+keyword);
    }

    public DatabaseHelper getDBHelper() {
        if(mDBManager == null) return null;
        return mDBManager.getDBHelper();
    }

    /**
     * Returns without building anything if the map is not ready yet. The bookmark views are wired
     * here, saved bookmarks are restored when the asset database was updated, and a DDB update
     * runs when a range is set.
     */
    @Override
    public void onDatabaseOpened() {
        if(Define.DEBUG) Log.i("##order","onDatabaseOpened");
        if(mDBManager == null) return;
        if(mSherpaLocation.getMapView() == null) return;
        initBookmark();
        if(DBInstallFromAsset.getUPdatedDb()) {
            mBookmarkPref.restoreBookmark();
        }
        if(mProvisionDBRange != null && mProvisionDBRange.length()>2){
            Log.i("ddbupdate","update>>");
            DDBUpdate ddbUpdate = new DDBUpdate(this, mDBManager.getDBHelper(),mLoading);
            ddbUpdate.updateLocalDDB(mProvisionDBRange);
        }
        // The first list is built from all loaded items; mClinicList stays null until this point,
        // which is why most list paths check it.
        List<ClinicData> list = mDBManager.getDBHelper().getAllLoadingItems();
        mClinicList = new ClinicList1(this, mListView, list);
        if(Define.DEBUG) Log.d("oo>MainActivity","onDatabaseOpened:mClinicLstInit");
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mListContainer.startAnimation(animationUp);

        // Camera target, in order of preference: the list's center item, then the last fix, then
        // no move, just a query of the current bounds.
        ClinicData clinicData = mClinicList.getCenterItem();
        if(clinicData != null) {
            LatLng latLng = new LatLng(clinicData.latitude,
                    clinicData.longitude);
            if(Define.DEBUG) Log.d("oo>MainActivity","onDatabaseOpened.1");
            mSherpaLocation.moveTo(latLng);
        } else if(mLastLocation != null ){
            LatLng latLng = new LatLng( mLastLocation.getLatitude(),
                    mLastLocation.getLongitude());
            if(Define.DEBUG) Log.d("oo>MainActivity","mLastLoc"+ mLastLocation.getLatitude());
            mSherpaLocation.moveTo(latLng);
        } else {
            if(Define.DEBUG) Log.d("oo>MainActivity","onDatabaseOpened.2");
            updateForCurrentBounds();
        }
    }

    /**
     * In name card mode the shown item's bookmark flag is cleared first, so the refreshed list
     * shows it as unbookmarked.
     */
    public void bookmarkOnOffListSync() {
        if(isNameCardMode()) {
            nameCardBookMarkOff();
        }
        if(mClinicList != null) mClinicList.listUpdate();
    }

    public void mainListUpdate() {
        if(mClinicList != null)
            mClinicList.listUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult",""+requestCode);
        switch (requestCode) {
            // Shared by the search page and the place page, which differ only by result code.
            case PERMISSION_REQUEST_CODE:
            {
                if(Define.DEBUG) Log.d("oo>MainActivity","onActivityResult");
                if(resultCode == Define.SEARCH_OK) {
                    String keyword = data.getStringExtra(Define.KEYWORD);
                    onDoneKeyPressed(keyword);
                }
                else if(resultCode == Define.SEARCH_NO_NETWORK) {       // no network
                    mNetworkNoti.setVisibility(View.VISIBLE);
                    searchwordClear();
                }
                else if(resultCode == Define.SEARCH_PLACE_PICK) {    // place search mode
                    // A missing coordinate extra reads as 0.0.
                    Double lat = data.getDoubleExtra(Define.LATITUDE,0.0);
                    Double lng = data.getDoubleExtra(Define.LONGITUDE,0.0);
                    String keyword = data.getStringExtra(Define.KEYWORD_PLACE);
                    if(Define.DEBUG) Log.d("oo>onActivityResult", lat+":"+lng);
                    mSherpaLocation.moveTo(new LatLng(lat,lng));
                    // Keyword takes longitude before latitude here; the record goes to history and
                    // also supplies the place pin.
                    Keyword key = new Keyword(keyword, Define.SEARCH_PLACE_PICK, lng, lat);
                    mSherpaLocation.setPlacePin(key);
                    KeywordBaseManager keywordBaseManager = KeywordBaseManager.getInstance();
                    if(keywordBaseManager != null) {
                        keywordBaseManager.getDBHelper().insertRecord(key);
                    }
                    mSearchEdit.setText(keyword);
                } else {
                    searchwordClear();
                }
                break;
            }
            case REQUEST_LOCATION:
                switch(resultCode) {
                    // The user fixed the settings, so the request is sent again without a new
                    // settings check; a null looper delivers callbacks on this calling thread.
                    case RESULT_OK:
                        // 사용자가 장치 설정을 변경했습니다.
                        // 제공 업체에 액세스하려면 해당 요청을 다시 호출 할 수 있습니다.
                        try {
                            mMyLocation.startAnimation(mCircle);
                            mLocationRequest.setExpirationDuration(LOCATION_REQUEST_EXPIRATION);
                            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                        }
                        catch(SecurityException e){}
                        break;
                    // The user refused location. If online and no database exists yet, the
                    // database opens with the default pick keyword so the screen still fills.
                    case RESULT_CANCELED:
                        // 사용자가 위치 서비스 사용을 허가하지 않음
                        stopSearchMyLocationAnimation();
                        if(!Network.isNetworkConnected(this)) return;
                        mNetworkNoti.setVisibility(View.GONE);
                        if(getDBHelper() ==null ) {
                            Toast.makeText(this,getString(R.string.moveto_geniepick), Toast.LENGTH_SHORT).show();
                            initDB(this,Keyword.getGeniePick());
                        }
                        break;
                    default:{
                        if(Define.DEBUG) Log.d("onactivityresult",resultCode+"");
                    }
                }
                break;
            case Define.UPDATE_RESULT:
                Log.i("onActivityResult",""+resultCode);
                break;
        }
    }


    /**
     * Any denied entry returns without starting updates. An empty grantResults array passes the
     * loop and starts them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                for(int grantResult : grantResults) {
                    if(grantResult != PackageManager.PERMISSION_GRANTED) return;
                }
                // Location updates start only when every permission was granted.
                startLocationUpdates();
            }
        }
    }

    /**
     * The first region code opens the database with that code as its keyword; once a manager
     * exists, only the camera moves.
     */
    @Override
    public void onSidoCode(String sidoCode, LatLng latLng) {
        if(mDBManager == null)
            initDB(this, sidoCode);
        else
            if(mSherpaLocation != null)
                mSherpaLocation.moveTo(latLng);
    }

    /**
     * Returns null while no database is open; callers treat null as "nothing to show".
     */
    private List<ClinicData> getBookmarkItems() {
        if(mDBManager == null || mDBManager.getDBHelper() == null) return null;
        return mDBManager.getDBHelper().getBookmarkItems();
    }

    /**
     * Returns the list's bookmark item only in name card mode, otherwise null.
     */
    public ClinicData getClickedBookmark() {
        return isNameCardMode() ?  mClinicList.getBookMarkItem() : null ;
    }

    /**
     * Hides the move bar and reduces the list to the one clicked clinic.
     */
    public void nameCardMode(ClinicData clicked) {
        mNameCardMode = true;
        moveBar.setVisibility(View.GONE);
        mClinicList.listUpdateForOneItemList(clicked);
    }

    public void showEmptyBookmark(int visibility) {
        mEmptyBookmark.setVisibility(visibility);
    }

    /**
     * Closes the panel. If name card mode was on, it restores the move bar and panning and reloads
     * clinics for the visible area.
     */
    public void bookmarkClose() {
        bookmarkPageClose();
        if(mNameCardMode) {     // 주소록 보기를 한 후 주소록페이지 닫기
            mNameCardMode = false;
            moveBar.setVisibility(View.VISIBLE);
            mSherpaLocation.setPanningMode(Define.MAP_PANNING);
            updateForCurrentBounds();
        }
    }

    /**
     * The bookmark fields stay null until the first onDatabaseOpened runs this; the close and
     * toggle handlers are wired here.
     */
    private void initBookmark() {
        mBookmarkLL = findViewById(R.id.bookmark);
        mSaveBoxIcon = findViewById(R.id.savebox_icon);
        mSaveBoxTitle = findViewById(R.id.savebox_title);
        mBookmarkList = findViewById(R.id.bookmark_list);
        mEmptyBookmark = findViewById(R.id.bookmark_emtpy_noti);
        mBookmarkClose = findViewById(R.id.close_savebox);
        mBookmarkClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkClose();
            }
        });
        mBookmarkControl = findViewById(R.id.myBookmarks);
        mBookmarkControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkPageToggle();
            }
        });
        mBookmarkPref = new BookmarkPreference(this);
    }

    /**
     * The Bookmark adapter is created on the first open; later opens refresh the existing one. The
     * panel is already open when a null bookmark list causes an early return.
     */
    private void bookmarkPageToggle() {
        if(mBookmarkLL.getVisibility() != View.VISIBLE) {
            bookmarkPageOpen();
            if(mBookmark == null) {
                List<ClinicData> bookmarkList = getBookmarkItems();
                if(bookmarkList==null) return;
                mBookmark = new Bookmark(this,mBookmarkList,bookmarkList);
            } else {
                updateBookmarkList();
            }
        } else {
            bookmarkPageClose();
        }
    }

    private void bookmarkPageOpen() {
        mBookmarkLL.setVisibility(View.VISIBLE);
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.bookmarkshow);
        mBookmarkLL.startAnimation(animationUp);
        mSaveBoxIcon.setImageResource(R.drawable.ic_savebox_blue_25);
        mSaveBoxTitle.setText(getString(R.string.savebox)+getString(R.string.close));
    }

    /**
     * Besides hiding the panel, this clears marker focus on the map and turns off bookmark mode in
     * the main list.
     */
    private void bookmarkPageClose() {
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.bookmarkclose);
        mBookmarkLL.startAnimation(animationUp);
        mBookmarkLL.setVisibility(View.GONE);
        mSaveBoxIcon.setImageResource(R.drawable.ic_bookmark1);
        mSaveBoxTitle.setText(getString(R.string.savebox));
        mSherpaLocation.clearBookmarkFocus();
        mClinicList.setBookMarkMode(false);
    }

    /**
     * Refreshes only while the panel is visible; a closed panel is refreshed on its next open.
     */
    public void updateBookmarkList() {
        if(mBookmarkLL.getVisibility() == View.VISIBLE) {
            List<ClinicData> bookmarkList = getBookmarkItems();
            if(bookmarkList != null) mBookmark.bookmarkUpdate(bookmarkList);
        }
    }

    public boolean isNameCardMode() {
        return mNameCardMode;
    }

    /**
     * Changes only the in-memory item returned by getClickedBookmark.
     */
    public void nameCardBookMarkOff() {
        ClinicData clicked = getClickedBookmark();
        if(clicked != null) clicked.bookmark = 0;
    }


    /**
     * Clears the box and restores the default hint.
     */
    public void searchwordClear() {
        mSearchEdit.setText("");
        mSearchEdit.setHint(getString(R.string.search_hint));
    }

    ImageView mOrderingIcon;
    TextView mSaveBoxTitle;
    RecyclerView mBookmarkList;
    LinearLayout mBookmarkLL;
    LinearLayout mBookmarkControl;
    LinearLayout mEmptyBookmark;
    TextView mBookmarkClose;
    ImageView mSaveBoxIcon;



    /************* keyword DB ***************/
    private boolean mKeywordDBOpend = false;
    @Override
    public void onKeywordDatabaseOpened() {
        mKeywordDBOpend = true;
    }

    private KeywordBaseManager mKWDB = null;
    /**
     * Called from onCreate; completion arrives as onKeywordDatabaseOpened.
     */
    private void initKeywordDB() {
        mKWDB = new KeywordBaseManager(this,this);
        mKWDB.startDBHelper();
    }

    private void closeKeywordDB() {
        if(mKWDB != null) {
            mKWDB.closeKeywordDB();
            mKWDB = null;
            mKeywordDBOpend = false;
        }
    }

    /**
     * Returns 0, so an upward drag may go all the way to a top margin of 0.
     */
    private int getSearchEditHeight() {
        return 0;
    }
    /**
     * Maps a region code to a camera zoom: Define.SEOUL, DAEGU and DAEJON give 14, INCHUN and
     * BUSAN give 13, any other code gives 12. For example, an item whose sidoCd equals
     * Define.BUSAN is shown at zoom 13.
     */
    private double getZoomLevel(int sidoCd) {
        switch (sidoCd) {
            case Define.SEOUL:
                return 14;
            case Define.DAEGU:
                return 14;
            case Define.INCHUN:
                return 13;
            case Define.BUSAN:
                return 13;
            case Define.DAEJON:
                return 14;
            default:
                break;
        }
        return 12;
    }
}
