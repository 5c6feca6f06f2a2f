/*
 * Turns a place-search JSON reply into Place objects. getSearchResult reads each entry of the
 * "documents" array and adds a Place to the instance list mItems, then reads meta.is_end into the
 * static mIsEnd, which isEnd reports. The list keeps growing across calls until clearAll empties
 * it. Because mIsEnd is static, every parser instance shares the last flag that was read.
 */
package com.fenvonix.genie.mysherpa.placeSearch;

import java.io.IOError;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser_SearchPlace {
    final private String KEY_PLACE_NAME = "place_name";
    final private String KEY_ROAD_ADDRESS = "road_address_name";
    final private String KEY_ADDRESS = "address_name";
    final private String KEY_LONGITUDE = "x";
    final private String KEY_LATITUDE = "y";

    final private String KEY_META = "meta";
    final private String KEY_DOCUMENT = "documents";
    final private String KEY_IS_END = "is_end";

    /**
     * Starts true, so isEnd reports the end before any reply has been read.
     */
    static Boolean mIsEnd = true;

    List<Place> mItems = new ArrayList<>();

    /* data clear */
    public int clearAll() {
        mItems.clear();
        // Always 0 after the clear.
        return mItems.size();
    }

    public List<Place> getSearchResult(String pJson) {
        if (pJson == null){
            // A null reply adds nothing and leaves mIsEnd unchanged.
            return null;
        }

        try{
            JSONObject jObject = new JSONObject(pJson);

            JSONArray documnet = jObject.getJSONArray(KEY_DOCUMENT);
            for(int i=0; i < documnet.length(); i++){
                JSONObject jsonIdx = (JSONObject) documnet.get(i);

                String kPlace = jsonIdx.getString(KEY_PLACE_NAME);
                String kAdd = jsonIdx.getString(KEY_ROAD_ADDRESS);
                // An empty road address, e.g. "", falls back to the address_name value.
                if(kAdd == null || kAdd.length() < 1) {
                    kAdd = jsonIdx.getString(KEY_ADDRESS);
                }
                String kLon = jsonIdx.getString(KEY_LONGITUDE);
                String kLat = jsonIdx.getString(KEY_LATITUDE);

                // x is longitude and y is latitude. Both arrive as strings, so a non-numeric value
                // throws NumberFormatException, which neither catch handles.
                mItems.add(new Place(kPlace, kAdd, Double.parseDouble(kLon), Double.parseDouble(kLat)));
            }

            JSONObject meta = jObject.getJSONObject(KEY_META);
            // Read after the documents, so a reply that fails while its places are parsed never
            // updates mIsEnd.
            mIsEnd = meta.getBoolean(KEY_IS_END);

        } catch (IOError error) {
            error.printStackTrace();
        } catch (JSONException error) {
            // On malformed JSON the trace is printed, and the places added before the failure are
            // still returned.
            error.printStackTrace();
        }

        return mItems;
    }

    /* is_end 반환한다. */
    public boolean isEnd(){
        return mIsEnd;
    }
}
