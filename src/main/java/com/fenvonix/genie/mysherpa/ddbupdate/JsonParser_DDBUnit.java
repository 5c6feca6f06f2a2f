/*
 * Parses a JSON body whose records array lists clinic rows to delete, change or add, and turns
 * each record into a DDBUnit. Each DDBUnit carries the trimmed working type and a ClinicData
 * filled from the record. The constructor does all the work: it reads each working type, hands the
 * record to the delete, change or add filler, and appends the unit; getDDBUnitData returns the
 * list. The fillers share three readers that return null for an absent or unreadable key instead
 * of throwing, so a missing optional field leaves that ClinicData field unset rather than failing
 * the record.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

import android.util.Log;

import com.fenvonix.genie.mysherpa.db.ClinicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser_DDBUnit {
    /**
     * Starts empty, so a records array with no entries yields an empty list; it turns null only
     * when the constructor's catch runs.
     */
    public List<DDBUnit> mDDBList = new ArrayList<DDBUnit>();
    public JsonParser_DDBUnit(String body) {
        DDB_TAG tag = new DDB_TAG();
        // One catch covers the whole loop. A malformed body, or a record without a working type,
        // stops parsing and leaves mDDBList null, so the caller applies none of the file.
        try{

            JSONObject root = new JSONObject(body);
            JSONArray records = root.getJSONArray(tag.DB_RECORDS);
            int length =records.length();
            for(int cnt=0 ; cnt<length ; cnt++) {
                DDBUnit unit = new DDBUnit();
                unit.wt =
                    records.getJSONObject(cnt).getString(tag.DB_WORKING_TYPE);
                // Trimming lets a working type padded with spaces still match one of the three
                // tags in the exact compareTo checks below.
                unit.wt = unit.wt.trim();

                // Every unit gets a fresh ClinicData before dispatch; a working type matching none
                // of the three tags leaves it untouched, and the unit is still appended.
                unit.clinic = new ClinicData();
                if(unit.wt.compareTo(tag.DB_DELETE) == 0) {
                    getTypeD(unit, tag, records.getJSONObject(cnt));
                }else if(unit.wt.compareTo(tag.DB_CHANGE) == 0) {
                    getTypeC(unit, tag, records.getJSONObject(cnt));
                }else if(unit.wt.compareTo(tag.DB_ADD) == 0) {
                    getTypeA(unit, tag, records.getJSONObject(cnt));
                }
                mDDBList.add(unit);
            }
        }catch(Exception e){
            mDDBList = null;
            Log.d("ddbinit error", e.getMessage());
        }
    }

    /**
     * Fills only the id and member of a delete record. A missing or non-numeric id makes getLong
     * throw, which is logged here, so the unit has no id from the record yet the constructor still
     * appends it.
     */
    private void getTypeD(DDBUnit unit, DDB_TAG tag, JSONObject object) {
        try{
           unit.clinic.id = object.getLong(tag.ID);
           unit.clinic.orthodontist =
                   getStringValue(object, tag.MEMBER);
        }catch(Exception e){
            Log.d("del error", e.getMessage());
        }
    }

    /**
     * Change records carry the id plus every clinic field, set in order inside one try. A throw
     * from any assignment outside the nested block leaves the later fields unset, while the
     * constructor still appends the unit.
     */
    private void getTypeC(DDBUnit unit, DDB_TAG tag, JSONObject object) {
        try{
            unit.clinic.id = object.getLong(tag.ID);
            unit.clinic.orthodontist =
                    getStringValue(object, tag.MEMBER);
            unit.clinic.drtype =
                    getIntValue(object, tag.DR_TYPE);
            unit.clinic.clinic =
                    getStringValue(object, tag.CLINIC);
            unit.clinic.date =
                    getIntValue(object, tag.BIRTH);
            unit.clinic.sidoName =
                    getStringValue(object, tag.SIDO_NAME);
            unit.clinic.sidoCd =
                    getIntValue(object, tag.SIDO_CODE);
            unit.clinic.sigguName =
                    getStringValue(object, tag.SIGU_NAME);
            unit.clinic.sigguCd =
                    getIntValue(object, tag.SIGU_CODE);
            unit.clinic.address =
                    getStringValue(object, tag.ADDRESS);
            unit.clinic.tel =
                    getStringValue(object, tag.TEL);
            unit.clinic.homepage =
                    getStringValue(object, tag.HOMEPAGE);
            // The nested catch keeps a failure while setting the coordinates from also skipping
            // the history field after it.
            try{
                unit.clinic.latitude =
                        getDoubleValue(object, tag.LATITUDE);
                unit.clinic.longitude =
                        getDoubleValue(object, tag.LONGITUDE);
            }catch(Exception e) {
                Log.d("change err", "double tag error");
            }
            unit.clinic.history =
                    getStringValue(object, tag.HISTORY);

        }catch(Exception e) {
            Log.d("change error", e.getMessage());
        }
    }

    /**
     * Same field order and error handling as getTypeC, except that no id is read from an add
     * record.
     */
    private void getTypeA(DDBUnit unit, DDB_TAG tag, JSONObject object) {
        try{

            unit.clinic.orthodontist =
                    getStringValue(object, tag.MEMBER);
            unit.clinic.drtype =
                    getIntValue(object, tag.DR_TYPE);
            unit.clinic.clinic =
                    getStringValue(object, tag.CLINIC);
            unit.clinic.date =
                    getIntValue(object, tag.BIRTH);
            unit.clinic.sidoName =
                    getStringValue(object, tag.SIDO_NAME);
            unit.clinic.sidoCd =
                    getIntValue(object, tag.SIDO_CODE);
            unit.clinic.sigguName =
                    getStringValue(object, tag.SIGU_NAME);
            unit.clinic.sigguCd =
                    getIntValue(object, tag.SIGU_CODE);
            unit.clinic.address =
                    getStringValue(object, tag.ADDRESS);
            unit.clinic.tel =
                    getStringValue(object, tag.TEL);
            unit.clinic.homepage =
                    getStringValue(object, tag.HOMEPAGE);
            try{
                unit.clinic.latitude =
                        getDoubleValue(object, tag.LATITUDE);
                unit.clinic.longitude =
                        getDoubleValue(object, tag.LONGITUDE);
            }catch(Exception e) {
                Log.d("add error", "double tag error");
            }
            unit.clinic.history =
                    getStringValue(object, tag.HISTORY);

        }catch(Exception e) {
            Log.d("add error", e.getMessage());
        }
    }

    /**
     * Returns the trimmed string, or null when the key is absent or getString throws; the error is
     * swallowed, so callers only ever see null.
     */
    private String getStringValue(JSONObject object, String tag) {
        String data = null;
        if(object.has(tag)) {
            try{
                data = object.getString(tag);
                data = data.trim();
            }catch(Exception fe){
            }
        }
        return data;
    }

    /**
     * Returns null when the key is absent or getDouble can't read the value, logging only the
     * second case.
     */
    private Double getDoubleValue(JSONObject object, String tag) {
        Double ddata = null;
        if(object.has(tag)) {
            try{
                ddata =
                        object.getDouble(tag);
            }catch(Exception fe){
                Log.d("doubl error", "error**");
            }
        }
        return ddata;
    }

    /**
     * Works like getStringValue for ints: absent or unreadable values give null, with nothing
     * logged.
     */
    private Integer getIntValue(JSONObject object, String tag) {
        Integer new_value = null;
        if(object.has(tag)) {
            try{
                new_value =
                        object.getInt(tag);
            }catch(Exception fe){
            }
        }
        return new_value;
    }

    /**
     * Null after a parse failure in the constructor, so callers must check before iterating.
     */
    public List<DDBUnit> getDDBUnitData() {
        return mDDBList;
    }
}
