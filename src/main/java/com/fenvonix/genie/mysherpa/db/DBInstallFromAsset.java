/*
 * Installs the database bundled in the app's assets into the app's database directory. setAssetDB
 * first asks sameWithAsset whether the existing file can stay. If it cannot, setAssetDB reads the
 * whole asset into memory, overwrites the file and sets the process-wide mUpdatedDB flag. It then
 * records the app version name and a derived database version in the FS_DB preferences.
 * deleteOldDB removes a file and resets that stored database version to 0.
 */
package com.fenvonix.genie.mysherpa.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.fenvonix.genie.mysherpa.Define;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class DBInstallFromAsset {
    /**
     * Directory holding DatabaseHelper.DATABASE_NAME, ending in a slash; DB_SHERPA_PATH is the
     * full file path.
     */
    public final String DB_PATH;
    public final String DB_SHERPA_PATH;

    Context mCxt;
    /**
     * Static, so the flag outlives instances within the process; only a completed copy sets it to
     * true.
     */
    private static boolean mUpdatedDB;

    public DBInstallFromAsset(Context cxt) {
        mCxt = cxt;
        DB_PATH = cxt.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParent() + "/";
        DB_SHERPA_PATH = DB_PATH + DatabaseHelper.DATABASE_NAME;
    }

    public static boolean getUPdatedDb() {
        return mUpdatedDB;
    }

    /**
     * Contents are deleted before the path itself. When listFiles returns null the method returns
     * without deleting path.
     */
    public void deleteDirectory(File path) {
        //길이가 0 즉 , 하위의 서브디렉토리나 파일이 없을때 까지 재귀호출 해서 지운다.
        if (path.exists()) {
            File[] fileList = path.listFiles();
            if (fileList == null) {
                return;
            }
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    deleteDirectory(fileList[i]);
                } else {
                    fileList[i].delete();
                }
            }
        }
        boolean b = path.delete();

        if (Define.DEBUG) {
            Log.d("deleteDirectory", b + ":" + path.getPath());
        }
    }

    public void deleteOldDB(File file) {
        file.delete();


        mCxt.getSharedPreferences(Define.FS_DB, Context.MODE_PRIVATE).edit().putInt(Define.FS_DDB_VERSION, 0).apply();
    }


    Date getOldFileDate(File file) {
        Long lastModifyTime = file.lastModified();

        Date d = new Date();
        d.setTime(lastModifyTime);

        return d;
    }

    /**
     * Reads the second character of the second version segment as an update flag. Example:
     * "1.21.3" splits into 1, 21 and 3, and "21".substring(1, 2) is "1", so the result is true;
     * "1.20" gives false, as do "1" and "1.2" through the length checks.
     */
    boolean isUpdateAsset(String version) {
        String[] elements = version.replace(".", ":").split(":");
        if (elements.length < 2) return false;
        if (elements[1].length() < 2) return false;

        String updateDb = elements[1].substring(1, 2);
        if (updateDb.compareTo("1") == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses everything from index 5 onward, so "1.21.3" yields 3; null or fewer than six
     * characters yields -1, and a non-numeric tail throws NumberFormatException.
     */
    private int getDDBVersion(String ver) {
        if (ver == null) return -1;
        int l = ver.length();
        if (l < 6) return -1;
        return Integer.valueOf(ver.substring(5, l));
    }

    /**
     * Returns 0 to keep the installed file and -1 to replace it. A missing or empty file,
     * unreadable package info, or a size under 30000 bytes all give -1. Otherwise a version
     * without the update flag keeps any file, and a flagged version keeps it only when the stored
     * version name equals the current one.
     */
    int sameWithAsset(File sherpaDb) {
        long assetDbSize;

        PackageInfo info;
        String versionName;
        try {
            PackageManager pm = mCxt.getPackageManager();
            info = pm.getPackageInfo(mCxt.getPackageName(), 0);
            // This is the version name stored by the last copy, not the running app's.
            versionName = mCxt.getSharedPreferences(Define.FS_DB, Context.MODE_PRIVATE).getString(Define.FS_PACKAGE_NAME, null);
        } catch (Exception e) {

            return -1;
        }

        assetDbSize = sherpaDb.length();
        if (assetDbSize != 0) {

            // a file smaller than this is treated as a broken database
            if (assetDbSize < 30000L) {
                if (Define.DEBUG) {
                    Log.d("oo>DBInstallFromAsset", "db file crashed");
                }
                return -1;
            }

            if (isUpdateAsset(info.versionName) == false) {
                return 0;
            }

            if (versionName == null) {
                return -1;
            }

            if (versionName.equals(info.versionName)) {
                return 0;
            } else {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Uses two separate apply calls; the database version is derived from the same name by
     * getDDBVersion.
     */
    private void updateDone(SharedPreferences pref, String versionName) {
        pref.edit().putString(Define.FS_PACKAGE_NAME, versionName).apply();
        pref.edit().putInt(Define.FS_DDB_VERSION, getDDBVersion(versionName)).apply();
    }


    /**
     * Returns 0 when the existing file is kept, 1 after a fresh copy, and -1 when the copy fails.
     */
    public int setAssetDB() {
        File file = new File(DB_PATH);
        if (file.exists() == false) {
            file.mkdirs();
            if (Define.DEBUG) {
                Log.d("DBInstallFromAsset", "db directory created");
            }
        }

        Resources res = mCxt.getResources();
        AssetManager am = res.getAssets();
        InputStream is;
        File sherpaDb = new File(DB_PATH + DatabaseHelper.DATABASE_NAME);

        int re = sameWithAsset(sherpaDb);
        if (re == 0) {
            return 0;
        }

        try {
            is = am.open(DatabaseHelper.DATABASE_NAME, AssetManager.ACCESS_BUFFER);
            // The byte count comes from available(), and readFully fills exactly that many bytes
            // or throws.
            long filesize = is.available();
            long sherpaDbSize = sherpaDb.length();

            if (re >= 0) {
                return -1;
            }

            //delete old DB file
            if (sherpaDbSize != 0) {
                deleteOldDB(sherpaDb);
                sherpaDb = new File(DB_PATH + DatabaseHelper.DATABASE_NAME);
            }


            byte[] tempdata = new byte[(int) filesize];
            new DataInputStream(is).readFully(tempdata);
            is.close();

            sherpaDb.createNewFile();
            FileOutputStream fos = new FileOutputStream(sherpaDb);
            fos.write(tempdata);
            fos.close();

            // Set before the version is recorded; a failure to read package info is swallowed and
            // 1 is still returned.
            mUpdatedDB = true;

            try {
                PackageManager pm = mCxt.getPackageManager();
                PackageInfo info;
                info = pm.getPackageInfo(mCxt.getPackageName(), 0);
                updateDone(mCxt.getSharedPreferences(Define.FS_DB, Context.MODE_PRIVATE), info.versionName);
            } catch (Exception e) {

            }

            return 1;
        } catch (IOException e) {
            if (Define.DEBUG) {
                Log.d("DBInstallFromAsset", "asset db copy fail");
            }
        }

        return -1;
    }

}
