/*
 * Shows an alert with a message, an OK button and a "next" button, built from the arguments given
 * to a static make call. Both make overloads reuse one static instance and set its message bundle.
 * The second overload also stores a store URL in the static STORE_URL. Pressing OK with a URL
 * longer than 20 characters opens it with ACTION_VIEW and finishes the hosting activity. Shorter
 * or absent URLs leave OK as a plain dismiss.
 */
package com.fenvonix.genie.mysherpa;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class OneButtonDialog  extends DialogFragment {
    static final String GUIDE_MESSAGE = "GUIDE_MESSAGE";
    /**
     * Static; make(m) clears it, so a URL set by an earlier make(m, url) no longer applies.
     */
    static String STORE_URL;
    private static OneButtonDialog mPopUp;

    /**
     * Returns the same dialog object on every call, with its arguments replaced by a bundle
     * holding only the new message.
     */
    public static OneButtonDialog make(String m) {
        if(mPopUp==null) {
            mPopUp = new OneButtonDialog();
        }

        Bundle bundle = new Bundle();
        bundle.putString(GUIDE_MESSAGE, m);
        STORE_URL = null;

        mPopUp.setArguments(bundle);
        return mPopUp;
    }

    public static OneButtonDialog make(String m, String url) {
        if(mPopUp==null) {
            mPopUp = new OneButtonDialog();
        }

        Bundle bundle = new Bundle();
        bundle.putString(GUIDE_MESSAGE, m);
        STORE_URL = url;

        mPopUp.setArguments(bundle);
        return mPopUp;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = "";

        // Falls back to an empty message when no arguments were set.
        Bundle args = getArguments();
        if(args !=null) {
            msg = args.getString(GUIDE_MESSAGE);
        }

        AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
        b
        .setMessage(msg)
        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The length test runs at click time against the static field, so the URL comes
                // from the most recent make call, not from when this dialog was built.
                if(STORE_URL!=null && STORE_URL.length()>20) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(STORE_URL));
                    startActivity(intent);

                    // The hosting context must be an Activity. Closing it after opening the store
                    // leaves the user in the store instead of the old screen.
                    Activity act = (Activity) getContext();
                    act.finish();
                }
            }
        })
        .setNegativeButton(
                getString(R.string.next),
                new DialogInterface.OnClickListener() {
            // Does nothing beyond the automatic dismissal of the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return b.create();
    }
}
