/*
 * Opens the keyword database on a background task and then tells a listener on the UI thread. The
 * helper and the most recently built manager are held in static fields, so other code reaches them
 * through getInstance and getDBHelper. closeKeywordDB releases both.
 */
package com.fenvonix.genie.mysherpa.db;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvonix.genie.mysherpa.Define;

import java.lang.ref.WeakReference;

public class KeywordBaseManager {
    final private int DATABASE_VERSION = 2;

    private static KeywordBaseHelper mDBHelper;

    private Context mContext;
    private KeywordDatabaseListener mDBListener;
    private static KeywordBaseManager mKeywardBaseManager;

    public KeywordBaseManager(Context context, KeywordDatabaseListener listener) {
        mContext = context;
        mDBListener = listener;

        // Each new manager replaces the static instance, and getInstance returns null after
        // closeKeywordDB.
        mKeywardBaseManager = this;
    }

    public static KeywordBaseManager getInstance() {
        return mKeywardBaseManager;
    }

    public void closeKeywordDB() {
        if(mDBHelper != null) {
            mDBHelper.clearAllLoadingRecords();
            mDBHelper.close();
            mDBHelper = null;
        }

        mKeywardBaseManager = null;
    }

    public KeywordBaseHelper getDBHelper() {
        // Returns null until the background open has finished.
        return mDBHelper;
    }

    public int startDBHelper() {
        DBTask task = new DBTask(this);
        task.execute(DATABASE_VERSION);
        return 0;
    }

    private void openDatabase(int version) {
        mDBHelper = new KeywordBaseHelper(mContext, KeywordBaseHelper.DATABASE_NAME, null, version);
        // getWritableDatabase triggers onUpgrade and onOpen, which create the table and fill the
        // cache. This runs off the UI thread.
        mDBHelper.getWritableDatabase();

        if(Define.DEBUG) Log.d("oo>KeywordBaseManager", "openDatabase");
    }

    private static class DBTask extends AsyncTask<Object/* inputs */, Void /* nothing*/, Integer> {
        KeywordBaseManager dbManager;

        DBTask(KeywordBaseManager manager) {
            WeakReference<KeywordBaseManager> weakManager = new WeakReference<KeywordBaseManager>(manager);
            dbManager = weakManager.get();
        }

        @Override
        protected Integer doInBackground(Object... arg0) {
            int version = (Integer) arg0[0];

            dbManager.openDatabase(version);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Called on the UI thread only after doInBackground returns, so the helper is ready by
            // then.
            dbManager.mDBListener.onKeywordDatabaseOpened();
        }
    }
}
