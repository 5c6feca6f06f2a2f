/*
 * Opens the app's DatabaseHelper on a background AsyncTask and notifies a DatabaseListener when
 * the attempt ends. The helper is static and shared by every manager. It stays null until
 * openDatabase assigns it, and becomes null again after destroyDBHelper clears it; the wrapper
 * methods return -1 or do nothing while it is null. A failed open deletes the database file and
 * finishes the host, which must be a MainActivity.
 */
package com.fenvonix.genie.mysherpa.db;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvonix.genie.mysherpa.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class DatabaseManager {
    private static DatabaseHelper mDBHelper;
    private Context mContext;
    private DatabaseListener mDBListener;
    private final int DATABASE_VERSION = 5;

    public DatabaseManager(Context context, DatabaseListener listener) {
        mContext = context;
        mDBListener = listener;
    }

    /**
     * Clears the loading records before closing, then drops the reference so later callers see
     * null.
     */
    public static void destroyDBHelper() {
        if (mDBHelper != null) {
            mDBHelper.clearAllLoadingRecords();
            mDBHelper.close();
            mDBHelper = null;
        }
    }

    public DatabaseHelper getDBHelper() {
        return mDBHelper;
    }


    public int deleteAll() {
        if (mDBHelper == null) {
            return -1;
        }
        return mDBHelper.deleteAllRecords();
    }

    public int dropTable() {
        if (mDBHelper == null) {
            return -1;
        }

        return mDBHelper.dropTable();
    }


    public void dbCnt() {
        if (mDBHelper == null) {
            return;
        }
        Log.d("all records: ", "" + mDBHelper.getAllLoadingItems().size());
    }

    /**
     * Returns 0 at once; the helper may still be opening until onDatabaseOpened is called.
     */
    public int startDBHelper(String assetDbVersion) {
        new DBTask(this).execute(DATABASE_VERSION, assetDbVersion);

        return 0;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return mDBHelper;
    }


    private void openDatabase(int version, String assetDbVersion) {
        mDBHelper = new DatabaseHelper(mContext, DatabaseHelper.DATABASE_NAME, null,
                version, assetDbVersion);

        try {
            // Forces creation or upgrade now, on the background thread, instead of on the first
            // query.
            mDBHelper.getWritableDatabase();

        } catch (Exception e) {
            Log.d("openDatabase", "" + e.getMessage());

            DBInstallFromAsset install = new DBInstallFromAsset(mContext);
            // Deleting the file also resets the stored database version. Because a missing or
            // empty file makes sameWithAsset return -1, the next setAssetDB copies the asset
            // again.
            install.deleteOldDB(new File(install.DB_SHERPA_PATH));

            ((MainActivity)mContext).finish();

        }

    }

    public boolean checkBookmarkRestore() {
        return true;
    }


    /**
     * Arguments are the schema version (Integer) then the asset version (String). onPostExecute
     * reports to the listener even after a failed open, because openDatabase catches the error.
     */
    private static class DBTask extends AsyncTask<Object, Void, Integer> {
        private WeakReference<DatabaseManager> wDBManager;
        DatabaseManager dbManager;

        DBTask(DatabaseManager dbmgr) {
            wDBManager = new WeakReference<>(dbmgr);
            dbManager = wDBManager.get();
        }

        @Override
        protected Integer doInBackground(Object... data) {
            if (dbManager == null) {
                return -1;
            }

            dbManager.openDatabase((Integer) data[0], (String) data[1]);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer data) {
            super.onPostExecute(data);
            dbManager.mDBListener.onDatabaseOpened();
        }

    }

}
