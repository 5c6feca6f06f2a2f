/*
 * Keeps a single SQLite table of keyword rows, each holding the keyword text, a date, a type and a
 * longitude and latitude. It also keeps an in-memory copy of those rows. Opening the database
 * creates the table if needed and loads every row into that copy. Inserts and deletes then change
 * both the table and the copy. The duplicate check and updateRandomData look only at the copy, so
 * they give correct answers only after a load.
 */
package com.fenvonix.genie.mysherpa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.R;

import java.util.ArrayList;
import java.util.List;

public class KeywordBaseHelper extends SQLiteOpenHelper {
    private static String TABLE_NAME = "keyword";
    private final String FILE = "KeywordBaseHelper";
    private static final String KEY_ID = "_id";
    private static final String KEY_KEYWORD = "keyword";
    private static final String KEY_DATE = "date";
    private static final String KEY_TYPE = "type";
    private static final String KEY_LONGITUDE_PLACE = "longitude";
    private static final String KEY_LATITUDE_PLACE = "latitude";

    public static String DATABASE_NAME = "db_keyword.db";

    private Context mCxt;
    /**
     * The row cache: loadingAllRecords refills it, and insertRecord and deleteRecord keep it in
     * step with the table.
     */
    private List<Keyword> mItems = new ArrayList<Keyword>();
    private List<Keyword> mHotkeywordItems = new ArrayList<Keyword>();
    /**
     * Set in onOpen, so the database must be opened before any query. While it is null,
     * deleteRecord and deleteAllKeywords return -1, and the other methods throw.
     */
    private SQLiteDatabase mDB;

    public KeywordBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mCxt = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        mDB = db;
        // onOpen runs after any onUpgrade, so the table exists before the cache is loaded.
        initTable(db);

        List<Keyword> list =loadingAllRecords();
        if(Define.DEBUG) Log.d("onOpen total: ", list.size()+"");
    }

    /**
     * Each column is added in its own try block. A failure, such as the column already existing or
     * the table not existing yet, is logged and does not stop the other addition. A table that is
     * missing here is created later, with both columns, by initTable.
     */
    private void upgradeTable_lonlat(SQLiteDatabase db) {
        String upgradeQuery = "alter table " + TABLE_NAME + " add column " + KEY_LONGITUDE_PLACE + " decimal";
        try {
            db.execSQL(upgradeQuery);
        } catch (Exception e) {
            Log.e(FILE, "upgradeTable1" + e.getMessage());
        }

        upgradeQuery = "alter table " + TABLE_NAME + " add column " + KEY_LATITUDE_PLACE + " decimal";
        try {
            db.execSQL(upgradeQuery);
        } catch (Exception e) {
            Log.e(FILE, "upgradeTable2" + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies the same column additions whatever the old and new version numbers are.
        upgradeTable_lonlat(db);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (mDB == null) return;
        // Closing and clearing the handle kept from onOpen makes the later deletes return -1.
        mDB.close();
        mDB = null;
    }

    private void initTable(SQLiteDatabase db) {
        String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "( "
                + KEY_ID + " integer PRIMARY KEY autoincrement, "
                + KEY_KEYWORD + " text, "
                + KEY_DATE + " decimal , "
                + KEY_TYPE + " decimal , "
                + KEY_LONGITUDE_PLACE + " decimal , "
                + KEY_LATITUDE_PLACE + " decimal"
                + ")";
        try {
            db.execSQL(CREATE_TABLE_SQL);
        }
        catch (Exception e) {
            Log.e("initKeywordTable, ", "CREATE_SQL exception :" + e);
        }
    }

    private void addItem(Keyword item) {
        mItems.add(item);
    }

    /**
     * Linear search by id using Long.equals; returns -1 when the id is absent.
     */
    public int getItemIndex(Long id) {
        for(int i=0 ; i<mItems.size(); i++) {
            if(mItems.get(i).id.equals(id))
                return i;
        }
        return -1;
    }

    private void deleteItem(Long id) {
        int index = getItemIndex(id);
        if(index < 0) return;

        mItems.remove(index);
    }

    public void clearAllLoadingRecords() {
        mItems.clear();
    }

    /**
     * Returns the cache list itself, so a later load, insert or delete changes what the caller
     * holds.
     */
    public List<Keyword> getAllLoadingItems() {
        loadingAllRecords();

        return mItems;
    }

    public List<Keyword> getAllHotKeywordItems() {
        return mHotkeywordItems;
    }

    public List<Keyword> loadingAllRecords() {
        clearAllLoadingRecords();

        String[] columns = {KEY_ID,
                KEY_KEYWORD, KEY_DATE,
                KEY_TYPE,
                KEY_LONGITUDE_PLACE, KEY_LATITUDE_PLACE};

        // Sorted by _id descending, so the newest row comes first. The loop moves the cursor once
        // per row, starting from before the first row.
        Cursor cursor = mDB.query(TABLE_NAME, columns, null, null, null, null,
                                    KEY_ID + " desc");
        for(int i = 0 ; i < cursor.getCount() ; i++) {
            Keyword item = new Keyword();
            cursor.moveToNext();

            item.id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            item.word = cursor.getString(cursor.getColumnIndex(KEY_KEYWORD));
            item.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
            item.type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));

            item.lon = cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE_PLACE));
            item.lat = cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE_PLACE));

            addItem(item);
        }
        cursor.close();

        return mItems;
    }

    /**
     * Looks for exact, case-sensitive text matches in the cached items only. Each match is deleted
     * from the table and the cache, so after the insert the word is stored once, with a new id.
     */
    private void checkExistKeyword(Keyword word) {
        for (int i = 0; i < mItems.size(); i++) {
            if (word.word.compareTo(mItems.get(i).word) == 0){
                deleteRecord(mItems.get(i).id);
            }
        }
    }

    private boolean isHotkey(Keyword word) {
        // Exact, case-sensitive match against the hot_keys string-array resource.
        String[] keywordlist = mCxt.getResources().getStringArray(R.array.hot_keys);

        boolean same = false;
        for(int i = 0 ; i < keywordlist.length ; i++) {
            int result = word.word.compareTo(keywordlist[i]);
            if(result == 0) {
                same = true;
            }
        }

        return same;
    }

    public long insertRecord(Keyword word) {
        checkExistKeyword(word);

        ContentValues cValue = new ContentValues();

        cValue.put(KEY_KEYWORD, word.word);
        cValue.put(KEY_DATE, word.date);
        cValue.put(KEY_TYPE, word.type);

        cValue.put(KEY_LONGITUDE_PLACE, word.lon);
        cValue.put(KEY_LATITUDE_PLACE, word.lat);

        // insert returns the new row id, or -1 on failure. That value is written back onto the
        // caller's object, and the object is appended to the end of the cache. Until the next
        // load, the newest item is therefore last in the cache, while a load would put it first.
        long result = mDB.insert(TABLE_NAME, null, cValue);
        word.id = result;
        addItem(word);

        return result;
    }

    public int deleteAllKeywords() {
        if(mDB == null) return -1;

        int ret = mDB.delete(TABLE_NAME, null, null);

        if(Define.DEBUG) Log.d("deleteAllRecords :", ret+"");
        clearAllLoadingRecords();
        return ret;
    }

    public int deleteRecord(Long id) {
        if(mDB == null) return -1;

        String[] whereArg = {""+id};

        int ret = mDB.delete(TABLE_NAME, KEY_ID+"=?", whereArg);

        deleteItem(id);

        return ret;
    }

    private boolean hasString(String str) {
        return ((str != null) && (str.length() > 0));
    }

    /**
     * @return The number of rows affected
     */
    public int updateRecord(Keyword word) {
        ContentValues values = new ContentValues();

        values.put(KEY_KEYWORD, word.word);
        values.put(KEY_DATE, word.date);
        values.put(KEY_TYPE, word.type);

        values.put(KEY_LONGITUDE_PLACE, word.lon);
        values.put(KEY_LATITUDE_PLACE, word.lat);

        // Overwrites every column of the row whose _id equals word.id, and leaves the cache
        // unchanged.
        return mDB.update(TABLE_NAME, values, KEY_ID +" = ?" , new String[]{Long.toString(word.id)});
    }

    /**
     * The keyword is written only when it is non-empty and the date only when it is non-zero. Type
     * and both coordinates are always written. The update happens only if Id is in the cache. In
     * that case the method returns 1 whatever the database reports, and otherwise it returns -1.
     * Example: with cached ids 7 and 3, Id 3 updates row 3 and returns 1, while Id 9 writes
     * nothing and returns -1.
     */
    public int updateRandomData(Long Id, Keyword dr) {
        int count = mItems.size();

        if(count < 1) return -1;

        ContentValues values = new ContentValues();

        if(hasString(dr.word))     values.put(KEY_KEYWORD, dr.word);
        if(dr.date != 0)           values.put(KEY_DATE, dr.date);
        values.put(KEY_TYPE, dr.type);
        values.put(KEY_LONGITUDE_PLACE, dr.lon);
        values.put(KEY_LATITUDE_PLACE, dr.lat);

        for(int i = 0 ; i < count ; i++) {
            if (Id.longValue() == mItems.get(i).id.longValue()) {
                mDB.update(TABLE_NAME, values, KEY_ID + " = ?", new String[]{Long.toString(Id)});
                return 1;
            }
        }

        return -1;
    }
}
