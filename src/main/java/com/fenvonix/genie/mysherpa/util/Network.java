/*
 * Reports whether the device has a connected active network. It answers false when the
 * connectivity service or the active network is missing.
 */
package com.fenvonix.genie.mysherpa.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /* 인터넷 연결 여부 확인 */
    public static boolean isNetworkConnected(Context pContext){
        ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(manager == null){
            return false;
        }

        // Null when no network is active.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        if(activeNetwork == null){
            return false;
        }

        return activeNetwork.isConnected();
    }
}
