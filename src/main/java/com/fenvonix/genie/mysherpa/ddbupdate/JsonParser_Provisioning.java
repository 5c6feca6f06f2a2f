/*
 * Decides from a provisioning JSON response whether the installed app matches the server version
 * or needs an optional or mandatory update. It also keeps the response's DB version range. The
 * constructor reads the local versionName first, then the server app version, which may be two
 * parts joined by an underscore. The getters expose the outcome, with -1 meaning no usable
 * decision.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

import android.content.Context;

import com.fenvonix.genie.mysherpa.Define;

import org.json.JSONObject;

public class JsonParser_Provisioning {
    /**
     * Stays -1 unless the constructor reaches a decision; a missing key, a too-short version or a
     * number Float can't parse all leave it there.
     */
    int mProvisioningState = -1;
    String mLocalVersion;
    String mDBRange;
    Context mCxt;

    String mProvData;
    String test_appver = "1.510".concat("_").concat("1.401");

    public JsonParser_Provisioning(Context cxt, String result) {
        mProvData = result;
        mCxt = cxt;
        getLocalVersion();
        DDB_TAG tag = new DDB_TAG();

        try{

            JSONObject root = new JSONObject(result);
            String appver =  root.getString(tag.PROV_APP_VERSION).trim();
            String[] split_appver = appver.split("_");
            mDBRange = root.getString(tag.PROV_DB_VERSION).trim();

            // Only the part before the first underscore is compared with the local version; the
            // second part, if present, is read in getUpdateState.
            String new_app_version = split_appver[0];
            if(!hasData(new_app_version))
                return;
            if(!hasData(mLocalVersion))
                return;
            if(sameLocalVersion(new_app_version)) {
                mProvisioningState = Define.PROVSIONING_IDENTICAL;
            } else {
                mProvisioningState = getUpdateState(split_appver);
            }
        }catch(Exception e){

        }
    }

    private boolean hasData(String version) {
        if( (version == null) ||
            (version.length()<4) )
                return false;
        return true;
    }

    private boolean sameLocalVersion(String version) {
        if(!hasData(version))
            return true;
        if(!hasData(mLocalVersion))
            return true;
        if(version.compareTo(mLocalVersion) != 0)
            return false;
        return true;
    }

    /**
     * Example with server "1.510_1.401" and local "1.500": 1.51 is not below 1.5, the character at
     * index 4 is '0', and 1.5 is not below 1.401, so the result is optional. With local "1.400",
     * 1.4 < 1.401 makes it mandatory. A fifth character of '1', as in "1.511", makes it mandatory
     * by itself.
     */
    private int getUpdateState(String[] new_app_version) {
        String version0 = new_app_version[0];
        Float newAppVersion = new Float(version0);
        Float localVersion = new Float(mLocalVersion);

        if(localVersion > newAppVersion) {
            return -1; // 오류
        }
        if(new_app_version[0].startsWith("1", 4)) {
            return Define.PROVSIONING_UPDATE_MENDATORY; // 코드 및 DDB 패치
        }
        if(new_app_version.length > 1) {
            Float newCodeVersion = new Float(new_app_version[1].trim());
            if(localVersion < newCodeVersion) {
                return Define.PROVSIONING_UPDATE_MENDATORY; // 코드 및 DDB 패치
            }
        }
        return Define.PROVSIONING_UPDATE_OPTIONAL; // 코드 패치
    }

    private void getLocalVersion() {

        try{
            mLocalVersion =
                    mCxt.getPackageManager()
                            .getPackageInfo(mCxt.getPackageName(), 0).versionName;

        }catch(Exception e){

        }
    }

    public int getProvisiongUpdateState() {
        return mProvisioningState;
    }

    public String getDDBRange() {
        return mDBRange;
    }

}
