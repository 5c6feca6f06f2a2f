/*
 * Brings the local clinic database up to date from numbered update files on a server. A range
 * string is expanded into file names, and only versions newer than the version stored in shared
 * preferences are kept. The files are downloaded and applied strictly one after another: each
 * task's onPostExecute starts the next file. A spinning image is shown while this runs, and any
 * failure stops the chain.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.R;
import com.fenvonix.genie.mysherpa.db.ClinicData;
import com.fenvonix.genie.mysherpa.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DDBUpdate {
    Context mCxt;
    DatabaseHelper mHelper;
    ImageView mImg;
    Animation mAni;
    List<String> mFiles;
    /**
     * Position in mFiles of the file being applied. It is advanced only after a file has been
     * applied in full.
     */
    int mIndex = 0;

    /**
     * Base URL, which can be overridden by a system property. Each file name is appended to it.
     */
    private final String DDP_ADDRESS = System.getProperty("mysherpa.ddb.url", "http://ddb-files.example/");

    public DDBUpdate(Context cxt, DatabaseHelper helper, ImageView img) {
        mCxt = cxt;
        mHelper = helper;
        mImg = img;

        mAni = AnimationUtils.loadAnimation(mCxt, R.anim.circle);
        mAni.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                mImg.setVisibility(View.GONE);
            }
        });

    }

    private List<String> getUpdateFileList(String range) {
        return getNewerFileList(getAllFileList(range));
    }

    private List<String> getNewerFileList(List<String> files) {
        if(files == null) return null;

        List<String> updates = new ArrayList<String>();
        // Stored version, or 0 if none, so on first run every listed file counts as newer.
        int ddbVer = mCxt.getSharedPreferences(Define.FS_DB, Context.MODE_PRIVATE).getInt(Define.FS_DDB_VERSION, 0);

        for(int i = 0 ; i < files.size() ; i++) {
            String[] items = files.get(i).split(Define.DDB_TOCKEN);
            int ver = Integer.valueOf(items[1].trim());

            if(ddbVer < ver) {
                updates.add(files.get(i));
            }
        }

        return updates;
    }

    private List<String> getAllFileList(String minmax) {
        if(minmax == null) return null;

        List<String> files = new ArrayList<String>();
        // The range has two halves, each split by the token into a number and a version. Only the
        // first half's number is used. Example: with a first half of 5, token, 10 and a second
        // half whose version is 12, the names are 5-token-10, 6-token-11 and 7-token-12. Any other
        // count of halves returns null.
        String[] result = minmax.split(Define.DDB_UNDERBAR);
        if(result.length != 2) return null;

        String[] minver = result[0].split(Define.DDB_TOCKEN);
        String[] maxver = result[1].split(Define.DDB_TOCKEN);

        int num = Integer.valueOf(minver[0]);
        int bgn = Integer.valueOf(minver[1].trim());
        int end = Integer.valueOf(maxver[1].trim());

        while(bgn <= end) {
            String fname = Integer.toString(num).concat(Define.DDB_TOCKEN).concat(Integer.toString(bgn));
            files.add(fname);

            bgn++;
            num++;
        }

        return files;
    }

    public void updateLocalDDB(String minmax) {
        mFiles = getUpdateFileList(minmax);
        if((mFiles == null) || (mFiles.size() < 1)) return;

        mImg.setVisibility(View.VISIBLE);
        mImg.startAnimation(mAni);

        // Starts only the first download; later files are chained from onPostExecute.
        dissolvedInLocalDB(mFiles.get(mIndex));
    }

    private String getFileFullPath(String fname) {
        return DDP_ADDRESS.concat(fname);
    }

    private void dissolvedInLocalDB(String file) {
        if(file == null) return;

        String addr = getFileFullPath(file);
        new DDBUnitTask().execute(addr);
    }

    private class DDBUnitTask extends AsyncTask<String, Integer, String> {
        int mVer = 0;

        private void getVersion(String str) {
            if((str == null) || (str.length() < 1)) return;

            // Removes the base-URL prefix to recover the file name, then reads the version after
            // the token.
            String item = str.substring(DDP_ADDRESS.length(), str.length());
            String[] minver = item.split(Define.DDB_TOCKEN);
            mVer = Integer.valueOf(minver[1]);
        }

        @Override
        protected String doInBackground(String... urls) {
            String str =  new HttpCommon().getHttpData(urls[0]);

            if(str == null) {
                Log.d("DDBUnitTask null", urls[0]);
            }

            getVersion(urls[0]);

            Log.d("DDBUnitTask no res", urls[0]);
            return str;
        }

        // This is called on UI thread
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(result == null) {
                Log.d("onPostExecute", "null");
                mImg.clearAnimation();
                mImg.setVisibility(View.GONE);
                return;
            }

            JsonParser_DDBUnit parser = new JsonParser_DDBUnit(result);
            List<DDBUnit> units = parser.getDDBUnitData();
            if(units == null) {
                mImg.clearAnimation();
                mImg.setVisibility(View.GONE);
                return;
            }

            DDB_TAG tag = new DDB_TAG();

            for(int i = 0 ; i < units.size() ; i++) {
                ClinicData doc = units.get(i).clinic;

                // Units whose working type matches none of the three codes are skipped. A -1
                // result from any helper call stops the update at once, without saving the
                // version, so the same file is fetched again next time.
                if(units.get(i).wt.compareTo(tag.DB_CHANGE) == 0) {
                    long id = mHelper.updateRandomDB_ddp(doc.id, doc);
                    if(id == -1) {
                        mImg.clearAnimation();
                        mImg.setVisibility(View.GONE);
                        return;
                    }
                }
                else if(units.get(i).wt.compareTo(tag.DB_ADD) == 0) {
                    Long id = mHelper.insertRecord(doc);
                    if(Define.DEBUG) Log.d("ddp inserted", id+"");

                    if(id == -1L) {
                        mImg.clearAnimation();
                        mImg.setVisibility(View.GONE);
                        return;
                    }
                }
                else if(units.get(i).wt.compareTo(tag.DB_DELETE) == 0) {
                    int del = mHelper.deleteRecord(doc.id, doc.orthodontist);
                    if(Define.DEBUG) Log.d("ddp deleted", del+":"+doc.id);
                    if(del == -1) {
                        mImg.clearAnimation();
                        mImg.setVisibility(View.GONE);
                        return;
                    }
                }
            }

            // The version is saved after each file, so an interrupted run resumes after the last
            // file that was fully applied.
            mCxt.getSharedPreferences(Define.FS_DB, Context.MODE_PRIVATE).edit().putInt(Define.FS_DDB_VERSION, mVer).apply();

            mIndex++;

            if(mIndex < mFiles.size()) {
                dissolvedInLocalDB(mFiles.get(mIndex));
            }
            else {
                mImg.clearAnimation();
                mImg.setVisibility(View.GONE);
                // The updates went through the shared loading list, so the main list is reloaded.
                ((MainActivity) mCxt).updateForCurrentBounds();
            }
        }

    }
}
