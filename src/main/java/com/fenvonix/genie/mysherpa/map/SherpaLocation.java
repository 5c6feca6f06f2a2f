/*
 * Drives a map SDK map for a clinic list hosted in MainActivity, which every cast here requires as
 * the context. Once the map is ready it is limited to the Korea extent, and each time the camera
 * comes to rest a panning mode and a search flag decide between only changing mode, redrawing
 * search results, showing one bookmark marker, or querying the database for clinics inside the
 * visible bounds and redrawing list and markers. List, bookmark and marker clicks set those modes
 * and switch focus icons. Clinic markers are kept in mMarkers so they can be removed, while a
 * place pin and a bookmark marker are single objects reused across calls.
 */
package com.fenvonix.genie.mysherpa.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationResult;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.NaverMapOptions;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.util.MapConstants;
import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.R;
import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.db.DatabaseHelper;
import com.fenvonix.genie.mysherpa.db.Filtering;
import com.fenvonix.genie.mysherpa.db.Keyword;
import com.fenvonix.genie.mysherpa.util.Network;

import java.util.ArrayList;
import java.util.List;

public class SherpaLocation implements OnMapReadyCallback {


    Context mCxt;
    public NaverMap mMapView;

    // 현재 지도의 줌 레벨
    static double mZoom;

    // default icon and icon in use
    static OverlayImage mIconMain;
    /**
     * Static icons are created by the first constructor and shared by every instance and marker
     * afterwards.
     */
    static OverlayImage mIconFocus;
    static OverlayImage mPlacePin;

    // Place marker
    private Marker mPlacePinMarker;
    /**
     * Pixel sizes from the same dimension resource; the half size uses integer division, so 45 px
     * gives 22 px.
     */
    int mPlacePinSize, mPlacePinSizeHalf;

    // 지도 패닝 모드
    private static final int INVALIDATION = 0;
    /**
     * LIST_CLIKED is set by a list click so that the next camera idle only switches to
     * UPDATE_FOCUS; BOOKMARK stays until setPanningMode is called with another mode.
     */
    static final int UPDATE_FOCUS = 1;
    static final int LIST_CLIKED = 3;
    static final int BOOKMARK = 4;

    /**
     * Starting at INVALIDATION makes the first camera idle after load only switch to UPDATE_FOCUS,
     * with no database query.
     */
    private int mPanningMode = INVALIDATION;

    // 마커처리를 위한 array / 현재 스크린의 내에 존재하는 아이템리스트
    List<ClinicData> mMapCurretItems;
    /**
     * Element i here is the marker for element i of the list last drawn by allMarkUpdate, after
     * any special filtering.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    boolean mSearchMode = false;
    boolean mCameraPositionChanged = false;
    /**
     * Passed as left, top, right, bottom, so the bottom 300 px are left out of getContentBounds
     * and out of the bounds query.
     */
    int[] MAP_PADDING = {0, 0, 0, 300};

    // 북마크클릭시 사용할 임시 변수
    private Marker mCenterMarker = null;

    /**
     * Later methods cast the context to MainActivity, so it must be one.
     */
    public SherpaLocation(Context fcxt) {
        mCxt = fcxt;

        if (mIconMain == null) {
            mIconMain = OverlayImage.fromResource(R.drawable.ic_marker_main);

        }
        if (mIconFocus == null) {
            mIconFocus = OverlayImage.fromResource(R.drawable.ic_marker_focus);
        }

        if (mPlacePin == null) {
            mPlacePin = OverlayImage.fromResource(R.drawable.ic_pin_place_3);
        }

        mPlacePinSize = fcxt.getResources().getDimensionPixelSize(R.dimen.place_pin_size);
        mPlacePinSizeHalf = fcxt.getResources().getDimensionPixelSize(R.dimen.place_pin_size) / 2;

    }

    /**
     * Removes only the place pin from the map; clinic markers and the bookmark marker are
     * untouched.
     */
    public void ShepaLocation_finalize() {
        if (mPlacePinMarker != null) {
            mPlacePinMarker.setVisible(false);
            mPlacePinMarker.setMap(null);
            mPlacePinMarker = null;
        }

    }

    public NaverMap getMapView() {

        return mMapView;
    }


    // 지도의 최소줌, extent, padding을 설정한다.
    private void setMapOption(NaverMap mapView) {
        if (mapView == null) {
            return;
        }

        mapView.setMinZoom(5.0);

        NaverMapOptions options = new NaverMapOptions();

        //경계를 설정한다.
        LatLngBounds mapBounds = options.extent(MapConstants.EXTENT_KOREA).getExtent();
        // NaverMapOptions is used only to obtain the Korea bounds; the camera cannot move past
        // them.
        mapView.setExtent(mapBounds);
        mapView.setContentPadding(MAP_PADDING[0], MAP_PADDING[1], MAP_PADDING[2], MAP_PADDING[3]);


    }

    // panning되었을때 모드에 따른 처리를
    private boolean centerChangeNormal() {
        // True only in LIST_CLIKED, and then switches to UPDATE_FOCUS, so the idle after a
        // list-click scroll neither requeries nor redraws and the focused marker survives.
        boolean ret = false;
        // 정상모드?
        if (getPanningMode() == LIST_CLIKED) {
            setPanningMode(UPDATE_FOCUS); // UPDATE_FOCUS모드로 바꿔준다.
            ret = true;
        }
        return ret;

    }

    // 북마크 아이템 클릭에 따른 처리를
    private boolean centerChangeBookmark(MainActivity cxt) {
        // In BOOKMARK mode all clinic markers are removed and only the bookmark marker is shown;
        // true is returned even with no clicked bookmark, leaving the map without clinic markers.
        boolean ret = false;

        if (getPanningMode() == BOOKMARK) {
            clearAllMarkers();
            ClinicData bookmark = cxt.getClickedBookmark();
            if (bookmark != null) {
                setMarker(bookmark);
            }

            ret = true;
        }
        return ret;
    }

    // 검색모드에 따른 처리를
    private boolean searchModeCheck(DatabaseHelper db) {
        // In search mode markers come from all loaded items rather than a bounds query; true is
        // returned even when db is null, so the bounds query is still skipped.
        boolean ret = false;

        if (isSearchMode()) {
            if (db != null) {
                allMarkUpdate(db.getAllLoadingItems());


            }

            ret = true;
        }
        return ret;
    }

    @Override
    public void onMapReady(@NonNull NaverMap mapView) {
        // Stored first because other public methods return early or fail while it is null.
        mMapView = mapView;

        mZoom = mMapView.getCameraPosition().zoom;


        // 지도를 초기화
        setMapOption(mMapView);


        if (Define.DEBUG) Log.d("oo>onMapReady", "onMapReady");

        // 카메라 변경을 통보받는다.
        mMapView.addOnCameraChangeListener(new NaverMap.OnCameraChangeListener() {
            // Intentionally empty; only the idle listener reacts to camera moves.
            @Override
            public void onCameraChange(int reason, boolean animated) {
            }

        });

        // 지도의 모든 애니메이션이 종료되는 시점에 발생.
        // ex)패닝,줌
        mMapView.addOnCameraIdleListener(new NaverMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (Define.DEBUG) Log.d("oo>onMapReady", "onCameraIdle");

                // 최초 지도 load 시에
                if (getPanningMode() == INVALIDATION) {
                    // The first idle after the map loads is absorbed here.
                    setPanningMode(UPDATE_FOCUS);
                    return;
                }

                MainActivity cxt = (MainActivity) mCxt;

                // The checks below run in a fixed order: list-click mode, search mode, bookmark
                // mode, network, then bounds query, and the first match ends the handler.
                DatabaseHelper db = cxt.getDBHelper();

                // 내위치찾기 버튼 필터 중시 종료
                cxt.stopSearchMyLocationAnimation();

                // 정상모드?
                if (centerChangeNormal()) {
                    return;
                }

                // 검색모드에 따른 처리
                if (searchModeCheck(db)) {
                    return;
                }

                // 북마크 아이템 클릭에 따른 처리
                if (centerChangeBookmark(cxt)) {
                    return;
                }

                // network check
                if (!Network.isNetworkConnected(mCxt)) {
                    // When offline the previous list and markers are left as they are.
                    return;
                }

                LatLngBounds mapBounds = mMapView.getContentBounds();
                mZoom = mMapView.getCameraPosition().zoom;


                if (Define.DEBUG)
                    Log.d("zoom", "mZoom" + mZoom + "zoom" + mMapView.getCameraPosition().zoom);

                if (db != null && cxt.mClinicList != null) {
                    if (mapBounds != null) {
                        // With null bounds the previous mMapCurretItems is kept and redrawn.
                        mMapCurretItems = db.getClinicsWithBounds(mapBounds);
                    }
                    if (mMapCurretItems == null) {
                        return;
                    }

                    // The list is refreshed before the markers so the marker indices built in
                    // allMarkUpdate line up with the same items.
                    cxt.mClinicList.listUpdate(mMapCurretItems, false);
                    allMarkUpdate(mMapCurretItems);

                } else if (getPanningMode() != INVALIDATION) {

                    if (Define.DEBUG) Log.d("oo>", "onCameraIdle:initDB");

                    // With no database or list yet, initialisation is requested and markers wait
                    // for a later idle.
                    cxt.initDB(mCxt, "");
                }
            }

        });
    }


    /**
     * Moves the location overlay and scrolls the camera to the last fix without animation; nothing
     * happens before the map is ready.
     */
    public void onCurrentLocation(LocationResult result) {

        if (mMapView == null) {
            return;
        }

        Location location = result.getLastLocation();

        LatLng currentPosition = new LatLng(location);

        LocationOverlay locationOverlay = mMapView.getLocationOverlay();
        locationOverlay.setPosition(currentPosition);
        locationOverlay.setBearing(location.getBearing());
        mMapView.moveCamera(CameraUpdate.scrollTo(currentPosition));
    }

    /**
     * The 300 ms fly ends in a camera idle, which is where the panning mode set by the caller is
     * consumed.
     */
    public void moveTo(LatLng myLocation) {
        if (mMapView == null) {
            return;
        }
        mMapView.moveCamera(CameraUpdate.scrollTo(myLocation).
                animate(CameraAnimation.Fly, 300));
    }

    /**
     * Linear search by exact LatLng equality; null when no marker matches.
     */
    private Marker getMarker(LatLng c) {
        for (int i = 0; i < mMarkers.size(); i++) {
            if (mMarkers.get(i).getPosition().equals(c)) {
                return mMarkers.get(i);

            }
        }
        return null;
    }

    private void resetMarkerColor() {
        for (int i = 0; i < mMarkers.size(); i++) {
            mMarkers.get(i).setIcon(mIconMain);

        }
    }

    /**
     * Takes the item at index from the activity's list, resets every icon, then focuses and raises
     * every marker at that exact coordinate while the rest go to ZORDER_NORMAL.
     */
    private void setMarkerFocus(int index) {
        MainActivity cxt = (MainActivity) mCxt;
        ClinicData mapval = cxt.mClinicList.getItem(index);

        if (mapval != null) {
            resetMarkerColor();
            LatLng Coord = new LatLng(mapval.latitude, mapval.longitude);
            int zindex;

            for (int i = 0; i < mMarkers.size(); i++) {
                if (mMarkers.get(i).getPosition().equals(Coord)) {
                    zindex = mMarkers.get(i).getZIndex();
                    // The z-index grows by one per focus, so a marker focused twice goes 0 to 1 to
                    // 2.
                    zindex++;
                    mMarkers.get(i).setZIndex(zindex);
                    mMarkers.get(i).setForceShowIcon(true);
                    mMarkers.get(i).setIcon(mIconFocus);

                } else {
                    mMarkers.get(i).setZIndex(Define.ZORDER_NORMAL);
                }
            }
        }
    }

    private int getMarkerIndex(LatLng c) {
        for (int i = 0; i < mMarkers.size(); i++) {
            if (mMarkers.get(i).getPosition().equals(c)) {
                return i;
            }
        }
        // -1 means no marker sits exactly at c.
        return -1;
    }

    // 리스트 클릭에 따라 mapsync를 맞춰준다.
    public void mapSyncForClickedListItem(LatLng c, String clinicName) {

        // 북마크모드면 마커관련하여 아무것도 처리하지 않는다.
        if (getPanningMode() == BOOKMARK) {
            return;
        }
        // Set before moveTo so the idle that ends the fly is absorbed by centerChangeNormal
        // instead of triggering a redraw.
        setPanningMode(LIST_CLIKED);

        moveTo(c);

        for (int i = 0; i < mMarkers.size(); i++) {
            if (mMarkers.get(i).getPosition().equals(c)) {
                int index = mMarkers.get(i).getZIndex();
                if (Define.DEBUG) Log.d("oo>zIndex:", "" + index);
                index++;
                mMarkers.get(i).setZIndex(index);
                mMarkers.get(i).setForceShowIcon(true);
                mMarkers.get(i).setIcon(mIconFocus);

                // Only the focused marker gets its caption replaced with the given name.
                mMarkers.get(i).setCaptionText(clinicName);
            } else {
                mMarkers.get(i).setIcon(mIconMain);
                mMarkers.get(i).setZIndex(Define.ZORDER_NORMAL);
            }


        }

        MainActivity cxt = (MainActivity) mCxt;
        cxt.setGoingMyLocation(false);


    }


    // 북마크 아이템 클릭에 따라 mapsync를 맞춤한다.
    public void mapSyncForClickedBoomarkItem(LatLng c) {

        // Search is turned off, which also clears the search word, so the idle that ends the move
        // reaches centerChangeBookmark instead of searchModeCheck.
        setPanningMode(BOOKMARK);
        setSearchMode(false);
        moveTo(c);
        MainActivity cxt = (MainActivity) mCxt;
        cxt.setGoingMyLocation(false);

    }

    // 북마크클릭시 사용되는 : 북마크 모드에서 사용되는 임시 focus마커 지운다
    public void clearBookmarkFocus() {
        // Detaches and drops the marker, so the next setMarker builds a new one.
        if (mCenterMarker != null) {
            mCenterMarker.setVisible(false);
            mCenterMarker.setMap(null);

            mCenterMarker = null;
        }
    }

    // 북마크클릭시 사용되는 : 북마크 click이벤트 처리를 위한 임시 focus마커 만들다.
    private void setMarker(ClinicData item) {
        // Created and sized once, then reused; caption, position and click listener are replaced
        // on each call.
        if (mCenterMarker == null) {
            mCenterMarker = new Marker();
            mCenterMarker.setIcon(mIconFocus);

            //마커의 size를 설정한다.
            setMarkerSize(mCenterMarker);

        }

        mCenterMarker.setCaptionText(item.clinic);
        mCenterMarker.setPosition(new LatLng(item.latitude, item.longitude));
        mCenterMarker.setOnClickListener(new Overlay.OnClickListener() {
            @Override
            public boolean onClick(@NonNull Overlay overlay) {
                // 클릭툴팀에 보여지는 글자설정
                Toast.makeText(mCxt, item.clinic + "," + item.orthodontist, Toast.LENGTH_SHORT).show();


                // Returning true consumes the click.
                return true;
            }
        });

        // 만들어둔 임시 마커를  map에 추가한다.
        mCenterMarker.setMap(mMapView);

    }

    // placeHolder 마커를 클리어
    public void clearPlacePinMarker() {
        // Only hides the pin; it stays attached and is reused and made visible again by
        // setPlacePin.
        if (mPlacePinMarker != null) {
            mPlacePinMarker.setVisible(false);


        }
    }

    /**
     * Requires mPlacePinMarker to exist, so these size helpers run only after setPlacePin has
     * created it.
     */
    private void setPlacePinNormalSize() {
        mPlacePinMarker.setWidth(mPlacePinSize);
        mPlacePinMarker.setHeight(mPlacePinSize);

    }

    private void setPlacePinHalfSize() {
        mPlacePinMarker.setWidth(mPlacePinSizeHalf);
        mPlacePinMarker.setHeight(mPlacePinSizeHalf);

    }

    // placeHolder 마커 추가를 위한 임시 pin마커 만들다.
    public void setPlacePin(Keyword key) {
        if (key == null) {
            return;
        }
        String name = key.word;

        // Icon, z-order and forced icon are set once; later calls only move the pin and replace
        // its listener.
        if (mPlacePinMarker == null) {
            mPlacePinMarker = new Marker();
            mPlacePinMarker.setIcon(mPlacePin);
            mPlacePinMarker.setZIndex(Define.ZORDER_PLACE_PIN);
            mPlacePinMarker.setForceShowIcon(true);

            //마커의 size를 설정한다.
            setPlacePinNormalSize();
        }


        // placeHolder클릭 이벤트를 달다
        mPlacePinMarker.setOnClickListener(new Overlay.OnClickListener() {
            @Override
            public boolean onClick(@NonNull Overlay overlay) {

                // 마커 사이즈 애니메이션을 위한 Handler
                Handler handler = new Handler();
                // The pin shrinks to half size now and returns to full size after 200 ms, for
                // example 45 px to 22 px and back.
                handler.postDelayed(new Runnable() {
                    // post delayed 안에 run 안에 원하는 시간에 실행되길 원하는 메서드(함수) 삽입
                    @Override
                    public void run() {
                        setPlacePinNormalSize();
                    }
                }, 200);

                // 클릭툴팀에 보여지는 글자설정
                Toast.makeText(mCxt, name, Toast.LENGTH_SHORT).show();

                setPlacePinHalfSize();

                // Returning false lets the click carry on to the map as well.
                return false;
            }
        });

        // 클릭한 위도,경도를 설정한다.
        mPlacePinMarker.setPosition(new LatLng(key.lat, key.lon));

        // 만들어둔 임시 마커를  map에 추가한다.
        mPlacePinMarker.setMap(mMapView);
        // Needed because clearPlacePinMarker only hides the pin.
        mPlacePinMarker.setVisible(true);
    }

    // mMarkers안에 있는 모든 marker를 clear 한다.
    public void clearAllMarkers() {
        for (int i = 0; i < mMarkers.size(); i++) {
            mMarkers.get(i).setVisible(false);
            mMarkers.get(i).setMap(null);

        }

        // Clearing the list after detaching keeps indices in step with the next allMarkUpdate.
        mMarkers.clear();
    }

    /**
     * Markers are square, with width and height from the same dimension.
     */
    private void setMarkerSize(Marker marker) {
        int Width, Height;

        Width = mCxt.getResources().getDimensionPixelSize(R.dimen.marker_size);
        Height = mCxt.getResources().getDimensionPixelSize(R.dimen.marker_size);


        //마커의 size를 설정한다.
        marker.setWidth(Width);
        marker.setHeight(Height);

    }

    private void setComplexity(Marker marker) {
    }

    /**
     * Id 1 gets ZORDER_ROYALTY and always shows icon and caption while hiding markers and captions
     * that collide with it; ids 3, 5, 12 and 13 hide only colliding captions, and every other id
     * hides both.
     */
    private void setRoyalty(Marker marker, ClinicData item) {
        if (item.id.longValue() == 1L) {
            marker.setZIndex(Define.ZORDER_ROYALTY);
            marker.setHideCollidedMarkers(true);
            marker.setHideCollidedCaptions(true);
            marker.setForceShowCaption(true);
            marker.setForceShowIcon(true);


        } else if (item.id.longValue() == 5L || item.id.longValue() == 3L || item.id.longValue() == 12L || item.id.longValue() == 13L) {


            // 글자가 겹치는 부분의 글자를 숨기는 지 여부
            marker.setHideCollidedCaptions(true);
        } else {
            marker.setHideCollidedCaptions(true);
            marker.setHideCollidedMarkers(true);


        }
    }

    // 마커를 추가한다
    public void allMarkUpdate(List<ClinicData> left) {

        if (Define.DEBUG) Log.d("allMarkUpdate", "" + left.size());

        int i;
        // Old markers go first, so an empty list leaves the map with no clinic markers.
        clearAllMarkers();

        // 결과가 없으면 종료
        if (left == null || left.size() < 1) {
            return;
        }

        MainActivity cxt = (MainActivity) mCxt;

        if (cxt.getSpecialChecked()) {
            // After filtering, marker indices refer to the filtered list, not to the list passed
            // in.
            left = Filtering.getSpecialList(left);
        }


        Marker newmarker;
        int size = left.size();
        for (i = 0; i < size; i++) {
            ClinicData item = left.get(i);

            newmarker = new Marker();
            newmarker.setIcon(mIconMain);

            //마커의 size를 설정한다.
            setMarkerSize(newmarker);

            //마커를 set 시킬 위도 경도를 설정한다
            newmarker.setPosition(new LatLng(item.latitude, item.longitude));

            // 현재 줌 위치를 구한다.
            mZoom = mMapView.getCameraPosition().zoom;

            if (Define.DEBUG) Log.d("zoom", "allMarkUpdate:" + mZoom);

            // 심볼이 겹치는 부분의 심볼(아이콘/마커/글자)를 숨기는 지 여부
            newmarker.setHideCollidedSymbols(true);


            // 글자 영역의 너비를 설정
            newmarker.setCaptionRequestedWidth(180);

            // 글자를 설정
            newmarker.setCaptionText(item.clinic);
            // Applied after the shared defaults so the per-id collision and z-order settings take
            // effect.
            setRoyalty(newmarker, item);

            // A copy of i for the listener: the marker's position in the list drawn here, used
            // both for focus and by the activity.
            int finalI = i;
            // 마커의 클릭이벤트를 처리
            newmarker.setOnClickListener(new Overlay.OnClickListener() {
                @Override
                public boolean onClick(@NonNull Overlay overlay) {
                    // 클릭툴팀에 보여지는 글자설정
                    Toast.makeText(mCxt, item.clinic + "," + item.orthodontist, Toast.LENGTH_SHORT).show();

                    // marker를 클릭했으면 contact info에 보여진다.
                    setMarkerFocus(finalI);
                    cxt.markerClicked(finalI);

                    // Consuming the click keeps it from reaching the map.
                    return true;
                }
            });

            // 마커를 지도에 보여준다.
            newmarker.setMap(mMapView);

            // remove table을 위해 만든 마커를 List에 추가해둔다.
            mMarkers.add(newmarker);

        }
    }


    public void setPanningMode(int mode) {
        // Read by onCameraIdle on the next camera idle, so set it before moving the camera.
        mPanningMode = mode;
    }

    public int getPanningMode() {
        return mPanningMode;
    }


    public boolean isSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(boolean mode) {
        mSearchMode = mode;
        // Leaving search mode requires the context to be a MainActivity for the cast.
        MainActivity cxt = (MainActivity) mCxt;
        // Leaving search mode also clears the search word; setSearchModeOnly keeps it.
        if (mode == false) {
            cxt.searchwordClear();
        }

    }

    // 검색어를 지우지 않고 검색모드만 설정한다.
    public void setSearchModeOnly(boolean mode) {
        mSearchMode = mode;
    }

    // 받아온  위치로 줌을 변경한다
    public void setCameraZoomLevel(LatLng latlng, double zoom) {
        // Keeps the current tilt and bearing and jumps without animation; requires the map to be
        // ready.
        CameraPosition currentCamera = mMapView.getCameraPosition();
        CameraPosition nowCamera = new CameraPosition(latlng, zoom, currentCamera.tilt, currentCamera.bearing);

        if (Define.DEBUG) Log.d("setCameraZoomLevel", "zoom" + zoom);

        mMapView.setCameraPosition(nowCamera);
    }

}
