/*
 * Turns a map coordinate into a district name through a reverse-geocoding web service, working off
 * the main thread and reporting back to a listener. getGeo builds the request URL and starts a
 * RequestGeoTask. The task sends a GET with client id and secret headers read from string
 * resources, parses the JSON reply in the background and passes the name, plus the coordinate it
 * was given, to GeoDataCompleted.onSidoCode on the main thread. The listener must also be a
 * Context, and any failure is reported as an empty name.
 */
package com.fenvonix.genie.mysherpa.map;

import android.content.Context;
import android.os.AsyncTask;

import com.naver.maps.geometry.LatLng;
import com.fenvonix.genie.mysherpa.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

// getGeo()를 사용하면
// comptlted값이 완료시에 콜백으로 온다.
public class GeoData {
    /**
     * The coordinate text is appended straight to this base, so a base overridden by the system
     * property must end with the parameter that takes the coordinates.
     */
    private String mUrl = System.getProperty("mysherpa.geo.url", "https://naveropenapi.apigw.ntruss.com/map-reversegeocode/v2/gc?request=coordsToaddr&sourcecrs=&orders=legalcode&output=json&coords=");
    public Context mCxt;

    private GeoDataCompleted mListener;

    public GeoData(GeoDataCompleted listener) { // 결과값을 받는 걱체이다.
        mListener = listener;
        // The listener doubles as the Context used for resource lookups, so passing a listener
        // that is not a Context throws ClassCastException here.
        mCxt = (Context) mListener;
    }

    private String getUrl(LatLng coord) {
        // Appends longitude before latitude, for example longitude 127.0 and latitude 37.5 give
        // "127.0,37.5".
        return mUrl + coord.longitude + "," + coord.latitude;
    }

    public void getGeo(LatLng coord) {
        RequestGeoTask requestTask = new RequestGeoTask(this);
        // Each task keeps its own coordinate, so overlapping calls each report the one they asked
        // about.
        requestTask.mCoord = coord;
        // AsyncTask.execute must be called on the main thread; the URL becomes pathClinicForGeo[0]
        // in doInBackground.
        requestTask.execute(getUrl(coord));
    }

    private static class RequestGeoTask extends AsyncTask<String, Integer, String> {
        HttpURLConnection conn;
        String body;
        private WeakReference<GeoData> mGeoDataRef;
        GeoData mGeoData;
        LatLng mCoord;

        RequestGeoTask(GeoData geoData) {
            mGeoDataRef = new WeakReference<>(geoData);
            // A strong reference is taken right away, so the GeoData, its listener and context
            // stay reachable while the task runs.
            mGeoData = mGeoDataRef.get();
        }

        @Override
        protected String doInBackground(String... pathClinicForGeo) {
            try {
                URL url = new URL(pathClinicForGeo[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Both header names and values come from string resources, so changing credentials
                // means changing resources, not code.
                conn.setRequestProperty(mGeoData.mCxt.getString(R.string.clienId_Tag), mGeoData.mCxt.getString(R.string.clientId));
                conn.setRequestProperty(mGeoData.mCxt.getString(R.string.clientSecret_Tag), mGeoData.mCxt.getString(R.string.clientSecret));

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    body = readBody(conn.getInputStream());
                } else {
                    body = readBody(conn.getErrorStream());
                }

            } catch (Exception e) {
                // A network or setup failure, or an error reply with no body, leaves an empty
                // body, which parses to no area name.
                body = "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Parsing happens on the background thread, so onPostExecute receives only the
            // finished name or "".
            return getSidoName(body);
        }

        /**
         * Lines are joined with no separator, which JSON parsing tolerates; an IOException becomes
         * a RuntimeException that doInBackground's catch turns into an empty body.
         */
        private static String readBody(InputStream body) {
            InputStreamReader streamReader = new InputStreamReader(body);
            try (BufferedReader lineReader = new BufferedReader(streamReader)) {
                StringBuilder responseBody = new StringBuilder();
                String line;
                while ((line = lineReader.readLine()) != null) {
                    responseBody.append(line);
                }
                return responseBody.toString();
            } catch (IOException e) {
                throw new RuntimeException("API 응답을 읽는데 실패했습니다.", e);
            }
        }

        /**
         * Returns "" unless status code is 0 and status name is "ok"; a missing field, empty
         * results array or malformed JSON also ends in the empty catch with "". Example:
         * {"status":{"code":0,"name":"ok"},"results":[{"region":{"area2":{"name":"X"}}}]} gives
         * "X".
         */
        private static String getSidoName(String response) {
            String sidoName = "";
            try {
                // 전체 JSON 객체를 파싱
                JSONObject jsonResponse = new JSONObject(response);

                // status 필드 확인
                JSONObject statusObj = jsonResponse.getJSONObject("status");
                int statusCode = statusObj.getInt("code");
                String statusName = statusObj.getString("name");

                // 성공적인 응답인지 확인
                if (statusCode == 0 && statusName.compareTo("ok") == 0) {
                    // results 배열 가져오기
                    JSONArray results = jsonResponse.getJSONArray("results");

                    // 첫 번째 결과 객체 가져오기
                    JSONObject firstResult = results.getJSONObject(0);

                    // region 객체 접근
                    JSONObject region = firstResult.getJSONObject("region");

                    // area2 (시/군/구) 접근
                    JSONObject area2 = region.getJSONObject("area2");
                    sidoName = area2.getString("name");


                }

            } catch (Exception e) {

            }
            return sidoName;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread, so the listener may touch views directly.
            mGeoData.mListener.onSidoCode(s, mCoord);
        }
    }
}
