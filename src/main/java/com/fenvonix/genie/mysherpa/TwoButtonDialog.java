/*
 * Confirmation dialog for removing one clinic bookmark, hosted by MainActivity. make stores the
 * message and the clinic's id in the fragment arguments, and onCreateDialog shows the message. The
 * button labeled yes clears that id's bookmark in both the database and the bookmark preferences,
 * then refreshes MainActivity's bookmark views. The button labeled no only closes the dialog.
 */
package com.fenvonix.genie.mysherpa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenvonix.genie.mysherpa.db.ClinicData;

public class TwoButtonDialog extends DialogFragment {
    static final String GUIDE_MESSAGE = "GUIDE_MESSAGE";
    static final String ITEM_ID = "ITEM_ID";

    /**
     * Static, so every make() call reuses one instance. The item's id goes into the arguments,
     * which the system restores with the dialog, and "yes" acts on that id.
     */
    private static TwoButtonDialog mPopUp;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public TwoButtonDialog() {
    }

    /**
     * item and item.id must be non-null, since putLong unboxes the id.
     */
    public static TwoButtonDialog make(String message, ClinicData item) {
        if (mPopUp == null) {
            mPopUp = new TwoButtonDialog();
        }

        Bundle data = new Bundle();
        data.putString(GUIDE_MESSAGE, message);
        data.putLong(ITEM_ID, item.id);

        mPopUp.setArguments(data);

        return mPopUp;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle argu = getArguments();
        // Falls back to an empty message when no arguments were set.
        String message = "";
        if (argu != null) {
            message = argu.getString(GUIDE_MESSAGE);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());


        builder.setMessage(message)
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The host context must be a MainActivity; the id is read from the
                        // arguments at click time, and 0 is written as the new bookmark value in
                        // both stores before the two refresh calls.
                        MainActivity activity = (MainActivity) getContext();
                        long itemId = getArguments().getLong(ITEM_ID);
                        activity.getDBHelper().setBookmarktoDBandItems(itemId, 0);
                        activity.mBookmarkPref.setBookmark(itemId, 0);
                        activity.updateBookmarkList();
                        activity.bookmarkOnOffListSync();
                    }
                })
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
