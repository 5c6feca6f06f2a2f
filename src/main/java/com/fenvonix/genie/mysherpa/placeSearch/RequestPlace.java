/*
 * Fetches place search results page by page in the background and hands them all to a listener at
 * once. requestData stores the keyword and starts a task for the next page. Each task downloads
 * one page, parses it into mItems and records the end flag. onPostExecute then either starts a
 * task for the following page or calls placeSearchNoti with every place gathered. The page
 * counter, keyword and end flag are static, so all instances share them. The listener must be a
 * PlaceListActivity, because its application context supplies the Authorization header value.
 */
package com.fenvonix.genie.mysherpa.placeSearch;

import android.os.AsyncTask;

import com.fenvonix.genie.mysherpa.PlaceListActivity;
import com.fenvonix.genie.mysherpa.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/*
searching keyword with Kakao
 */

public class RequestPlace {
    /**
     * The mysherpa.place.url system property can override the base URL; the encoded keyword is
     * appended after query=.
     */
    static String mHttpUrl = System.getProperty("mysherpa.place.url", "https://dapi.kakao.com/v2/local/search/keyword.json?&query=");

    /**
     * The constructor resets this to 0, and getUrl increments it before use, so the first request
     * asks for page 1.
     */
    static int mRequestPlacePage;
    static boolean mRequestPlaceIsEnd = true;
    static String mPlaceKeyword = "";
    private List<Place> mItems = new ArrayList<>();

    public RequestPlaceListener mListener;

    public RequestPlace(RequestPlaceListener pListener){
        mListener = pListener;
        mRequestPlacePage = 0;
    }

    /**
     * Each call advances the page. With keyword "cafe" and the counter at 0, it returns the base
     * URL plus "cafe&page=1" and leaves the counter at 1.
     */
    static String getUrl() {
        String mURL = mHttpUrl + URLEncoder.encode(mPlaceKeyword);
        mRequestPlacePage++;

        mURL += "&page=" + mRequestPlacePage;
        return mURL;
    }

    /* execute request data */
    public void requestData(String pKeyword) {
        // mItems is not emptied here, so results from an earlier search on the same instance stay
        // ahead of the new ones.
        mPlaceKeyword = pKeyword;
        RequestPlaceTask task = new RequestPlaceTask();
        task.execute(getUrl());
    }

    private class RequestPlaceTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection con = null;
            // Only a page that is read sets the end flag from its reply, so a failed page ends the
            // search and the pages read so far are sent.
            mRequestPlaceIsEnd = true;
            try {
                URL url = new URL(params[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("Authorization", ((PlaceListActivity) mListener).getApplicationContext().getString(R.string.kakao_ak));
            } catch (Exception e) {
                // If setup fails, nothing is added.
                return null;
            }

            try {
                // A response other than 200 leaves mItems unchanged.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedInputStream stream = new BufferedInputStream(con.getInputStream());

                    InputStreamReader reader = new InputStreamReader(stream);
                    BufferedReader rd = new BufferedReader(reader);

                    StringBuilder result = new StringBuilder();

                    for (;;) {
                        String line = rd.readLine();
                        if (line == null){
                            break;
                        }
                        result.append(line);
                    }

                    String json = result.toString();

                    // A fresh parser is used for each page; its list is copied into mItems and
                    // then emptied.
                    JsonParser_SearchPlace parser = new JsonParser_SearchPlace();
                    List<Place> placeItem = parser.getSearchResult(json);
                    if(placeItem != null && placeItem.size() > 0){
                        mItems.addAll(placeItem);
                        parser.clearAll();
                    }
                    // Set even when the page had no places. Because the parser flag is static, a
                    // reply that fails before meta keeps the flag from the last reply that was
                    // read.
                    mRequestPlaceIsEnd = parser.isEnd();
                }
            } catch (IOException error) {
            } finally {
                // Runs on every path after setup, including a non-200 reply.
                con.disconnect();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Pages are chained one task at a time, so only one request is in flight, and the
            // listener is called once per search with the whole list.
            if(mRequestPlaceIsEnd){
                mListener.placeSearchNoti(mItems);
            } else {
                RequestPlaceTask task = new RequestPlaceTask();
                task.execute(getUrl());
            }
        }
    }
}
