/*
 * Small helpers for activities. getToday returns the current local date as a yyyyMMdd integer.
 * statusBarColor sets dark status icons, clears translucency and applies the transWhite color, but
 * only on API 23 and above.
 */
package com.fenvonix.genie.mysherpa.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.fenvonix.genie.mysherpa.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
    /* 오늘 날짜 정보를 반환 (yyyyMMdd) */
    public static int getToday(){
        long mNow = System.currentTimeMillis();
        Date mDate = new Date(mNow);

        SimpleDateFormat mSDFNow = new SimpleDateFormat("yyyyMMdd");
        String mToday = mSDFNow.format(mDate);

        // The year, month and day digits are joined into one number, so it fits an int and sorts
        // in date order.
        return Integer.valueOf(mToday);
    }

    /* 상태바 색상 (white) */
    public static void statusBarColor(Activity pActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call replaces any other system UI visibility flags set on the decor view.
            pActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Translucency is cleared so that the status bar color set next takes effect.
            pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            pActivity.getWindow().setStatusBarColor(ContextCompat.getColor(pActivity, R.color.transWhite));
        }
    }
}
