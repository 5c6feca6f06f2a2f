/*
 * Wraps a GestureDetector whose listener reacts only to a long press. On a long press it builds a
 * message from the clinic name of the current ClinicData and shows a TwoButtonDialog for removing
 * that bookmark. The owner must call setItemId with the row's data before touches are fed to
 * mDetector. The context passed in must be a MainActivity, because the long-press handler casts it
 * to get its fragment manager.
 */
package com.fenvonix.genie.mysherpa;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import com.fenvonix.genie.mysherpa.db.ClinicData;

public class FlingGesture {
    public GestureDetector mDetector;
    Context mCxt;
    ClinicData mItem;

    public FlingGesture(Context context) {
        mDetector = createGestureDetector(context);
        mCxt = context;
    }

    public void setItemId(ClinicData data) {
        mItem = data;
    }



    private GestureDetector createGestureDetector(Context context) {
        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning false from these callbacks leaves the events unconsumed, so other
                // touch handling on the view still runs.
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                MainActivity fragmentActivity = (MainActivity)mCxt;
                FragmentManager fm =  fragmentActivity.getSupportFragmentManager();
                String msg = "<"+mItem.clinic+"> "+mCxt.getString(R.string.delete_bookmark);
                TwoButtonDialog pop = TwoButtonDialog.make(msg, mItem);
                pop.show(fm, "");
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        });


        return gestureDetector;
    }
}
