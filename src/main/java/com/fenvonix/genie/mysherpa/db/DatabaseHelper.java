/*
 * Keeps a local SQLite table of orthodontic clinics and answers the app's searches against it:
 * keyword, Korean initial-consonant, prize-year, single-character clinic-name and map-bounds
 * queries. Each select path clears one static list shared by all instances, refills it from a
 * query while leaving out rows whose history starts with "E", calls back into MainActivity through
 * syncDBHelper, and returns that same list, so the next search replaces what callers hold. The
 * database handle is set only in onOpen, which also creates the table and runs the search for the
 * keyword given to the constructor; methods that test the handle return -1 or the empty list
 * before that. Edits update the row, any matching loaded item, and a concatenated search_word
 * column that keyword searches match with LIKE.
 */
package com.fenvonix.genie.mysherpa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.naver.maps.geometry.LatLngBounds;
import com.fenvonix.genie.mysherpa.Define;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.R;
import com.fenvonix.genie.mysherpa.util.SearchWordTuning;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The context passed in must be a MainActivity: onOpen, clearAllLoadingRecords and getOrder cast
 * it to call back into the activity.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag used by onOpen, close, selectRecords and upgradeTable_bookmark.
     */
    private final String FILE = "DatabaseHelper";

    public static String DATABASE_NAME   = "db_sherpa.db";

    private static String TABLE_NAME    = "ortho_clinic";

    /**
     * Column names of the clinic table; the loaders read each field by these names through
     * getColumnIndex, so a rename here must match the schema built in initTable.
     */
    private static final String KEY_ID              = "_id";
    private static final String KEY_CLINIC          = "clinic";
    private static final String KEY_LATITUDE        = "latitude";
    private static final String KEY_LONGITUDE       = "longitude";
    private static final String KEY_SIDO            = "sidocd";
    private static final String KEY_SIGGU           = "siggucd";
    private static final String KEY_SIDO_NAME       = "sidonm";
    private static final String KEY_SIGGU_NAME      = "siggunm";
    private static final String KEY_ORTHODONTIST    = "orthodontist";
    private static final String KEY_DRTYPE          = "drtype";
    private static final String KEY_ADDRESS         = "address";
    private static final String KEY_TEL             = "tel";
    private static final String KEY_HOMEPAGE        = "homepage";
    private static final String KEY_HISTORY         = "history";
    /**
     * Holds the concatenation built by makeSearchWord; keyword searches match against this column
     * with LIKE rather than against the separate columns.
     */
    private static final String KEY_SEARCHWORD      = "search_word";
    /**
     * A value of 1 marks a bookmarked row: getBookmarkItems selects bookmark=1 and restoreBookmark
     * writes 1.
     */
    private static final String KEY_BOOKMARK        = "bookmark";
    private static final String KEY_DATE            = "date";

    /**
     * Static, so every DatabaseHelper shares one result list; each select method clears and
     * refills it, and the name, address and homepage edit methods only change rows that are
     * currently loaded here.
     */
    private static List<ClinicData> mItems = new ArrayList<ClinicData>();

    /**
     * Assigned only in onOpen and set to null in close; nothing in this class calls
     * getWritableDatabase, so it stays null until the database is opened elsewhere.
     */
    private SQLiteDatabase  mDB;
    /**
     * Searched in onOpen; an empty string skips that search.
     */
    private String          mInitialKeyword;

    private Context mCxt;

    /**
     * theKeyword is kept for the search onOpen runs when the database is opened; the other
     * arguments go straight to SQLiteOpenHelper.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String theKeyword) {
        super(context, name, factory, version);
        mInitialKeyword = theKeyword;
        this.mCxt = context;
    }

    /**
     * Left empty: the table is created by initTable from onOpen instead, using IF NOT EXISTS, so
     * it also appears in an existing database file that lacks it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Keeps the handle for all later queries; this is the only place mDB receives a database.
        this.mDB = db;

        if (Define.DEBUG) Log.d("#"+FILE, "onOpen");

        // initial open, not created
        initTable(mDB);

        // Only an empty keyword ends the method here; a null keyword still goes on into
        // wordTuning.
        if (mInitialKeyword != null) {
            if (mInitialKeyword.length() < 1) return;
        }

        // A one-element array because updateListWithKeyword takes an array and may overwrite its
        // first element or replace it with split tokens.
        String[] keyword = new String[1];

        // search word tuning
        keyword[0] = SearchWordTuning.wordTuning(mCxt, mInitialKeyword);

        // Runs the same dispatch a user search uses; the result is the shared list or, for
        // prize-year searches, a separate list.
        List<ClinicData> tmpArray = updateListWithKeyword(keyword);

        // When the tuned keyword finds nothing, the activity opens its place list page with the
        // original, untuned keyword.
        if (tmpArray.size() == 0) {
            ((MainActivity)this.mCxt).openPlaceListPage(mInitialKeyword);
        }

        if (Define.DEBUG) Log.d("onOpen total: ", ""+tmpArray.size());
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
    private String getOneWordTuningIntoDentalClinicName(String keyword) {
        // Builds the LIKE pattern "%<keyword>치과%"; a one-character keyword K gives "%K치과%",
        // matching clinic names that contain K directly followed by 치과.
        String word = "%";
        word = word.concat(keyword);
        word = word.concat("치과");
        word = word.concat("%");

        return word;
    }

    /**
     * Same pattern as above with 교정 in place of 치과.
     */
    private String getOneWordTuningIntoOrthoClinicName(String keyword) {
        String word = "%";
        word = word.concat(keyword);
        word = word.concat("교정");
        word = word.concat("%");

        return word;
    }

    /**
     * Only single-character names are looked up: null or longer names return null, while an empty
     * name reaches the LIKE with only the suffix. The 치과 pattern is tried first and the 교정 pattern
     * only when it finds nothing; null means both came back empty.
     */
    private List<ClinicData> getItemWithClinicName(String name) {
        if (name != null) {
            if (name.length() > 1) return null;
        }
        else return null;

        String found1 = getOneWordTuningIntoDentalClinicName(name);
        // selectRecords clears and refills mItems, so msgs is the shared list itself rather than a
        // separate result.
        List<ClinicData> msgs = selectRecords("clinic LIKE ? ", new String[]{found1}, false);
        ////////////////////////////////////////////////////////////////////////////////////////////
        if ( msgs.size() >  0) {
            return msgs;
        }

        String found2 = getOneWordTuningIntoOrthoClinicName(name);
        msgs = selectRecords("clinic LIKE ? ", new String[]{found2}, false);
        if ( msgs.size() >  0) {
            return msgs;
        }

        return null;
    }

    /**
     * Exact-name lookup through selectRecords, which also replaces the contents of mItems with the
     * result.
     */
    private List<ClinicData> getItemWithOrthodontist(String name) {
        return selectRecords("orthodontist=?", new String[]{name}, false);
    }

    /**
     * The id is bound as a string; since selectRecords drops rows whose history starts with "E",
     * such an id yields an empty list.
     */
    private List<ClinicData> getItemWithID(Long id) {
        return selectRecords("_id=?", new String[]{"" + id}, false);
    }

// 같은 이름과 전화번호를 가지는 의사가 있는지 check
    private boolean hasThisMember(String name, String tel) {
        List<ClinicData> members = getItemWithOrthodontist(name);
        String tmp= "";

        String myTel = tel.replace("-","").replace(" ", "");

        for (int i=0;i<members.size();i++) {
            tmp = members.get(i).tel.replace("-", "").replace(" ","");
            if ( tmp.compareTo(myTel) == 0)
                return true;
        }

        return false;
    }

// genie tuning - move the clinic matching the tuning key to the front
    private List<ClinicData> listGenieTuning(List<ClinicData> list) {
        // Moves each row whose orthodontist equals the tuning_key string to index 0, in place: the
        // old first item is appended, the match overwrites index 0 and its old slot is removed.
        // Example: [A, B, G] with G matching at index 2 becomes [A, B, G, A], then [G, B, G, A],
        // then [G, B, A].
        String gKey = mCxt.getString(R.string.tuning_key);

        // An empty list is returned untouched before list.get(0) could throw.
        if (list.size() < 1) return list;

        ClinicData firstClinic = list.get(0);

        for (int i=0;i<list.size(); i++) {
            if (list.get(i).orthodontist.compareTo(gKey) == 0) {
                ClinicData gClinic = list.get(i);
                list.add(firstClinic);
                list.set(0, gClinic);
                list.remove(i);
            }
        }

        return list;
    }

// prize keyword가 없으면 null 을 return 한다
    private List<String> hasPrize(String keyword) {
        // Three outcomes: null when the keyword, spaces removed, lacks the prize string; an empty
        // list when it has the prize string but none of the prize_year entries; otherwise each
        // year entry found in it. Only the local copy loses its spaces, the caller's string is
        // unchanged.
        String[] years = mCxt.getResources().getStringArray(R.array.prize_year);
        keyword = keyword.replace(" ", "").trim();
        String prize  = mCxt.getString(R.string.prize);
        List<String> listPrizeYear = new ArrayList<String>();

        if (keyword.contains(prize) == true) {
            for (int i=0; i<years.length;i++) {
                if (keyword.contains(years[i]) == true) {
                    listPrizeYear.add(years[i]);
                }
            }
            return listPrizeYear;
        }

        return null;
    }

    /**
     * Loads every row whose history contains 우수증례, then keeps only rows whose history contains all
     * requested years. The returned list is new, while mItems is left holding every 우수증례 row.
     */
    private List<ClinicData> selectWithPrizes(List<String> prizeList) {
        List<ClinicData> list = new ArrayList<ClinicData>();

        List<ClinicData> aList = selectRecords("history LIKE ? ", new String[]{"%우수증례%"}, false);

        int i = 0;
        int j;
        for (i=0; i < aList.size(); i++ ) {
            for (j = 0; j < prizeList.size(); j++) {
                // The inner loop breaks at the first year missing from the history, leaving j
                // below the list size so the row is skipped; years [2016, 2018] against a history
                // naming only 2016 break at j = 1.
                if (aList.get(i).history.contains(prizeList.get(j)) == true) {
                    continue;
                }
                else break;
            }
            if (j < prizeList.size()) continue;

            list.add(aList.get(i));
        }

        return list;
    }

    /**
     * Combines the 우수증례 history filter with a search_word pattern; word must already carry its own
     * % wildcards.
     */
    private List<ClinicData> selectWithRandomData(String word) {
        String field = "history LIKE ? AND search_word LIKE ?";
        String prizeKey = "%우수증례%";

        List<ClinicData> aidocCli = selectRecords(field, new String[]{prizeKey, word}, false);
        return aidocCli;
    }

    /**
     * Prefix match of a query that may mix full syllables and bare initial consonants against a
     * clinic name. origin is the query: null fails, an exact match passes, and a name shorter than
     * the query fails. Each query position is compared with the same position of the name, so the
     * query must match from the name's first character.
     */
    public boolean initialCompare(String origin, String clinicName) {
        if (origin == null)                           return false;
        if (clinicName.equals(origin) == true)        return true;
        if (clinicName.length() < origin.length())    return false;

        int originLen = origin.length();

        for ( int i = 0; i < originLen; i++ ) {
            char originChar = clinicName.charAt(i);
            char key        = origin.charAt(i);

            // When the query character lies in the ㄱ..ㅎ code range and the name character does
            // not, the name's syllable is reduced to its initial consonant before comparing. A
            // query character inside that range but absent from INITIAL_SOUND, such as ㄳ, then
            // never matches a syllable.
            if ( key >= INITIAL_SOUND[0] && key <= INITIAL_SOUND[18] ) {
                if ( originChar < INITIAL_SOUND[0] || originChar > INITIAL_SOUND[18] ) {
                    // 초성 추출
                    int uniVal = ( originChar - 0xAC00 ) / 28 / 21;
                    // A computed index outside 0..18 ends the match with false.
                    if ( uniVal >= 0 && uniVal < INITIAL_SOUND.length ) {
                        originChar = (char)INITIAL_SOUND[uniVal];
                    }
                    else {
                        if ( Define.DEBUG ) Log.d("sound out bound", clinicName + "," + originChar + "," + key);
                        return false;
                    }
                }
            }
            // Other characters must be identical, so a full syllable in the query matches only
            // that exact syllable.
            if ( originChar != key ) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if any character falls in the range bounded by the first and last INITIAL_SOUND
     * entries; updateListWithKeyword uses this to send the keyword to initialSearch100.
     */
    boolean containInitialConsonants(String keyword) {
        int len            = keyword.length();

        for ( int i = 0; i < len; i++ ) {
            char c = keyword.charAt(i);
            if ( c >= INITIAL_SOUND[0] && c <= INITIAL_SOUND[18] ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the first character against the 19 entries; word must be non-empty, since charAt(0)
     * throws on an empty string.
     */
    private boolean isInitalSoundStart(String word) {
        final char begin = word.charAt(0);

        for (char x : INITIAL_SOUND) {
            if (x == begin) return true;
        }

        return false;
    }

    /**
     * Scans the table in windows of 100 ids and keeps rows whose clinic name passes initialCompare
     * with the keyword and whose history does not start with "E". The loop ends at the first
     * window that returns no rows. Returns the shared mItems, emptied first.
     */
    public List<ClinicData> initialSearch100(String keyword) {
        clearAllLoadingRecords();

        if ( mDB == null ) return mItems;
        if ( mDB.isOpen() == false ) return mItems;

        String[] column = {KEY_ID, KEY_CLINIC, KEY_LATITUDE, KEY_LONGITUDE, KEY_SIDO, KEY_SIGGU, KEY_SIDO_NAME, KEY_SIGGU_NAME, KEY_ORTHODONTIST,
                KEY_DRTYPE, KEY_ADDRESS, KEY_TEL, KEY_HOMEPAGE, KEY_HISTORY, KEY_SEARCHWORD, KEY_BOOKMARK, KEY_DATE};

        Cursor cursor;

        int pageCount = 0;

        while ( true ) {
            // pageCount 0 gives ids 1..100 and pageCount 2 gives 201..300; between includes both
            // ends.
            int nFrom = 100 * pageCount + 1;
            int nTo   = nFrom + 99;
            String[] args = {""+nFrom, ""+nTo};
            cursor = mDB.query(TABLE_NAME, column, "_id between ? and ? ", args, null, null, null);

            int cnt = cursor.getCount();

            if(Define.DEBUG) Log.d("loading cnt", ""+cnt);

            if ( cnt < 1 ) {
                cursor.close();
                break;
            }

            // No ORDER BY is passed here, so the ordering chosen through getOrder does not apply
            // to this search.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                ClinicData item = new ClinicData();

                item.id            = cursor.getLong(cursor.getColumnIndex(KEY_ID));
                item.clinic        = cursor.getString(cursor.getColumnIndex(KEY_CLINIC));
                item.latitude      = cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE));
                item.longitude     = cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE));
                item.sidoCd        = cursor.getInt(   cursor.getColumnIndex(KEY_SIDO));
                item.sigguCd       = cursor.getInt(   cursor.getColumnIndex(KEY_SIGGU));
                item.sidoName      = cursor.getString(cursor.getColumnIndex(KEY_SIDO_NAME));
                item.sigguName     = cursor.getString(cursor.getColumnIndex(KEY_SIGGU_NAME));
                item.orthodontist  = cursor.getString(cursor.getColumnIndex(KEY_ORTHODONTIST));
                item.drtype        = cursor.getInt(   cursor.getColumnIndex(KEY_DRTYPE));
                item.address       = cursor.getString( cursor.getColumnIndex(KEY_ADDRESS));
                item.tel           = cursor.getString( cursor.getColumnIndex(KEY_TEL));
                item.homepage      = cursor.getString( cursor.getColumnIndex(KEY_HOMEPAGE));
                item.history       = cursor.getString( cursor.getColumnIndex(KEY_HISTORY));
                item.bookmark      = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK));
                item.date          = cursor.getInt(cursor.getColumnIndex(KEY_DATE));

                boolean passed = initialCompare(keyword, item.clinic) && !isClosed(item.history);

                if (passed == true) {
                    addItem(item);
                    if ( Define.DEBUG ) {
                        Log.d("" + item.id + ">", cursor.getString(cursor.getColumnIndex(KEY_SEARCHWORD)));
                        Log.d("" + item.id + ">", item.homepage + "  " + item.tel + "," + item.longitude + "," + item.latitude + "," + item.sidoName + item.sigguName);
                    }
                }
            }

            cursor.close();

            pageCount++;
        }

        return mItems;
    }

    /**
     * Picks one search by the shape of keyword[0], tested in this order: one character goes to the
     * clinic-name lookup, any initial consonant to initialSearch100, a prize word to the prize
     * searches, anything else to an AND of search_word LIKE terms, one per space-separated word.
     * keyword[0] must be non-null, and the caller's array element may be overwritten.
     */
    public List<ClinicData> updateListWithKeyword(String[] keyword) {
        boolean scale = false;

        // For one character the result is either the clinic-name matches or mItems, which the two
        // failed lookups have just emptied.
        if( keyword[0].length() == 1 ) {
            List<ClinicData> tmpArray = getItemWithClinicName(keyword[0]);
            if (tmpArray != null) {
                return tmpArray;
            }

            return mItems;
        }

        if ( containInitialConsonants(keyword[0]) ) {
            return initialSearch100(keyword[0]);
        }

        String prize = mCxt.getString(R.string.prize);
        String field = "search_word LIKE ? ";

        List<String> prizes = hasPrize(keyword[0]);

        if (prizes != null) {
            // At least one year named: rows must have every named year in their history.
            if (prizes.size() >= 1) {
                return selectWithPrizes(prizes);
            }
            else {
                // Prize word present without a year. If the keyword holds more than the prize
                // word, 우수 and 증례 are removed and the remainder is searched in search_word among
                // 우수증례 rows.
                if (keyword[0].equals(prize) == false) {
                    keyword[0] = keyword[0].replace("우수","").trim();
                    keyword[0] = keyword[0].replace("증례","").trim();

                    return selectWithRandomData("%".concat(keyword[0]).concat("%").trim());
                } else {
                    // The keyword is exactly the prize word: it becomes "%<prize>%" and falls
                    // through to the single search_word LIKE at the end.
                    keyword[0] = "%".concat(mCxt.getString(R.string.prize)).concat("%");
                }
            }
        }
        else {
            // Spaces become colons and the string is split on colons, so a colon typed in the
            // input also splits. "A B" gives ["%A%", "%B%"] and a field of "search_word LIKE ? AND
            // search_word LIKE ? "; consecutive spaces leave an empty token that becomes "%%".
            keyword = keyword[0].replace(" ", ":").split(":");

            for (int i = 0; i < keyword.length; i++) {
                keyword[i] = "%".concat(keyword[i]).concat("%");
            }

            String   tmp   = "search_word LIKE ? ";

            // One extra AND clause per token after the first, so placeholders and arguments stay
            // equal in number.
            for (int i = 1; i < keyword.length; i++) {
                field = field.concat("AND ").concat(tmp);
            }

            scale = true;
        }

        return selectRecords(field, keyword, scale);
    }

    /**
     * Loads rows inside the visible map rectangle, binding the four coordinates as strings in the
     * order the WHERE clause expects. When more than Define.MAX_ITEM_CNT rows fall inside, a new
     * list of at most 50 rows near the centre is returned, while mItems still holds every row in
     * the bounds.
     */
    public List<ClinicData> getClinicsWithBounds(LatLngBounds bounds) {
        String[] keyword = new String[4];

        // double to string
        // southWest latitudes
        // northEast latitudes
        // southWest longitudes
        // northEast longitudes
        keyword[0] =   "" + bounds.getSouthLatitude();
        keyword[1] =   "" + bounds.getNorthLatitude();
        keyword[2] =   "" + bounds.getWestLongitude();
        keyword[3] =   "" + bounds.getEastLongitude();

        List<ClinicData> list = selectRecordsInBoundary("latitude between ? and ? AND longitude between ? and ? ", keyword );
        if (list.size() > Define.MAX_ITEM_CNT) {
            list = getCenterRecords(list, keyword);
            if (Define.DEBUG) Log.d("oo>over max","controlled:"+list.size());
        }

        return list;
    }

    /*
        add the bookmark column to an existing database
    */

    private void upgradeTable_bookmark(SQLiteDatabase db) {
        // Adds the bookmark column to tables created without it; when the column already exists
        // SQLite rejects the ALTER and the exception is only logged.
        final String UPGRADE_SQL = "alter table "+TABLE_NAME+" add column bookmark integer";

        try {
            db.execSQL( UPGRADE_SQL);
        }
        catch ( Exception e ) {
            Log.e(FILE, "upgradeTable");
        }
    }

    @Override
    public void  onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Runs for any version change, whatever oldVer and newVer are; upgradeTable_bookmark
        // absorbs the failure when the column is already present.
        upgradeTable_bookmark(db);            // add column - bookmark
    }

    @Override
    public synchronized void close() {
        // Closes through the parent first, then closes and clears the stored handle; afterwards
        // the methods that test mDB for null return -1 or the empty list.
        super.close();
        if ( Define.DEBUG ) Log.d("#"+FILE, "close");

        if (mDB == null) return;

        mDB.close();
        mDB = null;
    }

    private void initTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every open without touching an existing table or its
        // rows. The decimal columns get numeric affinity, so the bounds query's string arguments
        // are compared with them as numbers.
        final String CREATE_SQL ="create table if not exists "+TABLE_NAME+"( "
                +     KEY_ID             + " integer PRIMARY KEY autoincrement, "
                +     KEY_CLINIC         + " text, "
                +     KEY_LATITUDE       + " decimal , "
                +     KEY_LONGITUDE      + " decimal , "
                +     KEY_SIDO           + " decimal , "
                +     KEY_SIGGU          + " decimal , "
                +     KEY_SIDO_NAME      + " text , "
                +     KEY_SIGGU_NAME     + " text , "
                +     KEY_ORTHODONTIST   + " text , "
                +     KEY_DRTYPE         + " integer , "
                +     KEY_ADDRESS        + " text , "
                +     KEY_TEL            + " text , "
                +     KEY_HOMEPAGE       + " text , "                         // homepage
                +     KEY_HISTORY        + " text , "
                +     KEY_SEARCHWORD     + " text , "
                +     KEY_BOOKMARK       + " integer , "                         // bookmark
                +     KEY_DATE           + " integer)";                          // date

        try {
            db.execSQL(CREATE_SQL );
        }
        catch(Exception e) {
            Log.e("initTable, ", "CREATE_SQL exception :" + e);
        }
    }

    /**
     * True only for a non-null, non-empty string; updateRandomDB_ddp uses it to skip fields that
     * carry no new value.
     */
    private boolean hasString(String text) {
        if (text == null) return false;
        if (text.length() > 0) return true;
        else return false;
    }

    /**
     * Partial update of one row by id: only fields carrying a value are written, so null or empty
     * strings and zero coordinates, codes and dates leave the stored column as it is. Returns -1
     * without a handle and otherwise 1, whatever the number of rows changed; search_word is
     * rebuilt afterwards.
     */
    public int updateRandomDB_ddp(Long id, ClinicData data) {
        if (mDB == null) return -1;

        ContentValues value = new ContentValues();

        if (hasString(data.clinic))        value.put(KEY_CLINIC, data.clinic);
        // A bookmark of -1 is written as 0 and data itself is changed to 0; any other bookmark
        // value is not written.
        if (data.bookmark == -1) {
            data.bookmark = 0;
            value.put(KEY_BOOKMARK, data.bookmark);
        }
        // Zero counts as no value, so a coordinate of exactly 0 cannot be stored through this
        // method.
        if (data.latitude  != 0)           value.put(KEY_LATITUDE,    data.latitude);
        if (data.longitude != 0)           value.put(KEY_LONGITUDE,   data.longitude);
        // The empty branch is the skip for a null or 0 code; only other codes are written.
        if ((data.sidoCd == null) || (data.sidoCd == 0)) {

        }
        else {
            value.put(KEY_SIDO, data.sidoCd);
        }
        if ((data.sigguCd == null)|| (data.sigguCd == 0)) {

        }
        else {
            value.put(KEY_SIGGU, data.sigguCd);
        }
        if (hasString(data.sidoName))       value.put(KEY_SIDO_NAME, data.sidoName);
        if (hasString(data.sigguName))      value.put(KEY_SIGGU_NAME, data.sigguName);
        if (hasString(data.orthodontist))   value.put(KEY_ORTHODONTIST, data.orthodontist);
        if (hasString(data.address))        value.put(KEY_ADDRESS, data.address);
        if (hasString(data.tel))            value.put(KEY_TEL, data.tel);
        if (hasString(data.homepage)) {
            // Since empty strings are skipped, DDB_DELETE_SYMBOL is how a caller clears homepage:
            // it is swapped for an empty string before writing.
            if (data.homepage.equals(Define.DDB_DELETE_SYMBOL) == true) data.homepage = "";
            value.put(KEY_HOMEPAGE, data.homepage);
        }
        if (hasString(data.history))  {
            // Same clearing rule for history.
            if (data.history.equals(Define.DDB_DELETE_SYMBOL) == true) data.history = "";
            value.put(KEY_HISTORY, data.history);
        }
        if ((data.date == null) || (data.date == 0)) {

        }
        else {
            value.put(KEY_DATE, data.date);
        }
        // drtype is written whenever non-null, including 0.
        if (data.drtype != null) value.put(KEY_DRTYPE, data.drtype);
        String[] args = {Long.toString(id)};

        mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args );

        // Rebuilt from the stored row, so search_word also reflects columns this call did not set.
        updateSearchWordDB(id);

        return 1;
    }

    /**
     * Reads back the five columns makeSearchWord uses for this id and stores the rebuilt
     * search_word. Each edit to clinic, orthodontist, address, tel or history must be followed by
     * this call, or keyword searches keep matching the old text.
     */
    private void updateSearchWordDB(Long id) {
        String[] column = {KEY_ID, KEY_CLINIC, KEY_SIDO_NAME, KEY_SIGGU_NAME, KEY_ORTHODONTIST, KEY_ADDRESS, KEY_TEL, KEY_HOMEPAGE, KEY_HISTORY, KEY_SEARCHWORD};
        String[] args   = {Long.toString(id)};
        Cursor cursor;

        if ( mDB.isOpen() == false ) return;

        cursor = mDB.query( TABLE_NAME, column, "_id=?", args, null, null, null);

        // The id is the primary key, so the loop body runs at most once.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            ClinicData data = new ClinicData();

            data.id = id;
            data.clinic = cursor.getString(cursor.getColumnIndex(KEY_CLINIC));
            data.orthodontist = cursor.getString(cursor.getColumnIndex(KEY_ORTHODONTIST));
            data.address = cursor.getString(cursor.getColumnIndex(KEY_ADDRESS));
            data.tel = cursor.getString(cursor.getColumnIndex(KEY_TEL));
            data.history = cursor.getString(cursor.getColumnIndex(KEY_HISTORY));

            String searchWord = makeSearchWord(data);

            ContentValues value = new ContentValues();
            value.put(KEY_SEARCHWORD, searchWord);

            args   = new String[]{Long.toString(id)};
            mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args);
        }

        cursor.close();
    }

    /**
     * Edits only a row that is loaded in mItems: with an empty list or an id that is not loaded it
     * returns -1 without touching the table. Otherwise it sets the field on the loaded item,
     * updates the row, rebuilds search_word and returns the row count from update.
     */
    public int updateOrthoName(Long id, String ortho) {
        int cnt = mItems.size();

        if (cnt < 1) return -1;

        String[] args = {Long.toString(id)};
        ContentValues value= new ContentValues();

        int res = -1;

        for (int i = 0; i < cnt; i++) {
            if (id.longValue() == mItems.get(i).id.longValue()) {
                mItems.get(i).orthodontist = ortho;
                value.put(KEY_ORTHODONTIST, ortho);

                args   = new String[]{Long.toString(id)};
                res= mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args );
                updateSearchWordDB(id);
                return res;
            }
        }

        return -1;
    }

    /**
     * Sets bookmark to 1 for each id string. The value returned is the row count of the last
     * update only, so 0 for an empty list.
     */
    public int restoreBookmark(List<String> ids) {
        String id;
        int cnt = ids.size();
        ContentValues value= new ContentValues();
        value.put(KEY_BOOKMARK, Integer.valueOf(1));

        int res = 0;

        for (int i = 0; i < cnt; i++) {

            id = ids.get(i);
            res = mDB.update(TABLE_NAME, value, KEY_ID + " = ?", new String[]{id});
        }

        return res;
    }

    /**
     * Writes the bookmark value first and returns -1 if no row was updated, leaving loaded items
     * unchanged. On success each loaded item with this id gets the same value, so lists already on
     * screen agree with the table.
     */
    public int setBookmarktoDBandItems(Long id, int favorite) {
        ContentValues value= new ContentValues();
        int res = -1;

        value.put(KEY_BOOKMARK, Integer.valueOf(favorite));

/* set permanent write to db */
        String[] args   = new String[]{Long.toString(id)};
        res= mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args );

        if (res < 1) return -1;

/* immediate reflect to items (or array) */
        int cnt = mItems.size();

        if (cnt < 1) {
            return res;
        }

        for (int i = 0; i < cnt; i++) {
            if (id.longValue() == mItems.get(i).id.longValue()) {
                mItems.get(i).bookmark =favorite;
            }
        }

        return res;
    }

    /**
     * Same flow as updateOrthoName, for the clinic column.
     */
    public int updateClinicName(Long id, String clinic) {
        int cnt = mItems.size();

        if (cnt < 1) return -1;

        String[] args = {Long.toString(id)};
        ContentValues value= new ContentValues();

        int res = -1;

        for (int i = 0; i < cnt; i++) {
            if (id.longValue() == mItems.get(i).id.longValue()) {
                mItems.get(i).clinic = clinic;
                value.put(KEY_CLINIC, clinic);

                args   = new String[]{Long.toString(id)};
                res= mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args );
                updateSearchWordDB(id);
                return res;
            }
        }
        return -1;
    }

    /**
     * Same flow as updateOrthoName, for the address column.
     */
    public int updateAddress(Long id, String address) {
        int cnt = mItems.size();

        if (cnt < 1) return -1;

        String[] args = {Long.toString(id)};
        ContentValues value= new ContentValues();

        int res = -1;

        for (int i = 0; i < cnt; i++) {
            if (id.longValue() == mItems.get(i).id.longValue()) {
                mItems.get(i).address = address;
                value.put(KEY_ADDRESS, address);

                args   = new String[]{Long.toString(id)};
                res= mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args );
                updateSearchWordDB(id);
                return res;
            }
        }
        return -1;
    }

    /**
     * Same flow for homepage, without the search_word rebuild, since makeSearchWord does not use
     * homepage.
     */
    public int updateHomePage(Long id, String page) {
        int cnt = mItems.size();

        if (cnt < 1) return -1;

        String[] args = {Long.toString(id)};
        ContentValues value= new ContentValues();

        int res = -1;

        for (int i = 0; i < cnt; i++) {
            if (id.longValue() == mItems.get(i).id.longValue()) {
                mItems.get(i).homepage = page;
                value.put(KEY_HOMEPAGE, page);

                args   = new String[]{Long.toString(id)};
                res= mDB.update(TABLE_NAME, value, KEY_ID + " = ?", args );
                return res;
            }
        }
        return -1;
    }

    /**
     * Concatenates address, orthodontist, clinic, tel and history in that order with no separator,
     * skipping nulls; address "A" and clinic "C" with nothing else give "AC". Without separators a
     * LIKE pattern can match text spanning two fields.
     */
    private String makeSearchWord(ClinicData data) {

        String searchWord = "";

        if (data.address != null)       searchWord = searchWord.concat(data.address);
        if (data.orthodontist != null ) searchWord = searchWord.concat(data.orthodontist);
        if (data.clinic != null)        searchWord = searchWord.concat(data.clinic);
        if (data.tel != null)           searchWord = searchWord.concat(data.tel);
        if (data.history != null)        searchWord = searchWord.concat(data.history);

        return searchWord;
    }

    /**
     * Inserts a new row unless one with the same orthodontist and phone number exists, in which
     * case it returns -1. The duplicate check reloads mItems with that orthodontist's rows and the
     * new item is then appended, so afterwards mItems holds those rows plus the new one.
     */
    public long insertRecord(ClinicData data) {
        if (mDB == null) {
            return -1;
        }

        if (hasThisMember(data.orthodontist, data.tel) == true) return -1;

        ContentValues value = new ContentValues();

        value.put(KEY_CLINIC, data.clinic);
        value.put(KEY_LATITUDE, data.latitude);
        value.put(KEY_LONGITUDE, data.longitude);
        value.put(KEY_SIDO, data.sidoCd);
        value.put(KEY_SIGGU, data.sigguCd);
        value.put(KEY_SIDO_NAME, data.sidoName);
        value.put(KEY_SIGGU_NAME, data.sigguName);
        value.put(KEY_ORTHODONTIST, data.orthodontist);
        value.put(KEY_DRTYPE, data.drtype);
        value.put(KEY_ADDRESS, data.address);
        value.put(KEY_TEL, data.tel);
        value.put(KEY_HOMEPAGE, data.homepage);
        value.put(KEY_HISTORY, data.history);
        value.put(KEY_SEARCHWORD, makeSearchWord(data));
        value.put(KEY_BOOKMARK, data.bookmark);
        value.put(KEY_DATE, data.date);

        long id = mDB.insert(TABLE_NAME, null, value);
        // The id from insert is stored on data before it joins the loaded list, so later id
        // lookups on the list find it.
        data.id = id;

        addItem(data);

        return id;
    }

    /**
     * Searches only the loaded list, not the table, for the first exact clinic name; 0 means not
     * loaded, a value no autoincrement id takes.
     */
    public long getRecordID(String clinic)
    {
        int cnt = mItems.size();

        for (int i = 0; i < cnt; i++) {
            if ( mItems.get(i).clinic.compareTo(clinic) == 0) {
                return mItems.get(i).id;
            }
        }

        return 0;
    }

    /**
     * Deletes the row only when its stored orthodontist equals name exactly; a null name, a
     * missing id or a mismatch returns -1, otherwise the count from delete. The lookup goes
     * through selectRecords, so it replaces mItems with that row and does not find rows whose
     * history starts with "E".
     */
    public int deleteRecord(long id, String name) {
        if (mDB == null) {
            return -1;
        }

        if (name == null) return -1;

// record must belong to the desired doctor

        List<ClinicData> check = getItemWithID(id);

        if (check.size() < 1) return -1;

        if (check.get(0).orthodontist.compareTo(name) != 0) return -1;

// if matched -> delete operation called

        String[] args   = new String[]{""+id};
        return mDB.delete(TABLE_NAME, KEY_ID+"=?", args);
    }

    /**
     * Returns 0 even when DROP TABLE fails, since the exception is only logged; -1 means no
     * handle. The next onOpen recreates the table through initTable.
     */
    public int dropTable() {
        if (mDB == null) {
            return -1;
        }

        final String DROP_SQL = "DROP TABLE "+TABLE_NAME;

        try {
            mDB.execSQL(DROP_SQL);
        }
        catch(Exception e) {
            Log.e("dropTable, ", "DROP TABLE exception :" + e);
        }

        return 0;
    }

    /**
     * Deletes every row and empties the loaded list; returns the count of deleted rows, or -1
     * without a handle.
     */
    public int deleteAllRecords() {
        if (mDB == null) {
            return -1;
        }

        int check = mDB.delete(TABLE_NAME, null, null);

        if (Define.DEBUG) Log.d("deleteAllRecords :", ""+check);

        clearAllLoadingRecords();

        return check;
    }

    private void addItem(ClinicData item) {
        mItems.add(item);
    }

    /**
     * Compares with Long.equals, so a null id matches no loaded item and gives -1.
     */
    public int getItemIndex(Long id) {
        int cnt = mItems.size();

        for (int i = 0; i < cnt; i++) {
            if (mItems.get(i).id.equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes the loaded item only; the table is not touched.
     */
    private void deleteItem(Long id) {
        int pos = getItemIndex(id);

        if (pos < 0) return;

        mItems.remove(pos);
    }

    /**
     * Returns the loaded item itself, so changes made to it show in the shared list.
     */
    public ClinicData getMember(long id) {
        int cnt = mItems.size();

        if (cnt < 1) return null;

        for (int i = 0; i < cnt; i++) {
            if (id == mItems.get(i).id)
                return mItems.get(i);
        }

        return null;
    }

    /**
     * Empties the shared list and then calls back into MainActivity; every select method starts
     * here, so each one triggers that callback before loading.
     */
    public void clearAllLoadingRecords( ) {
        if (mItems != null) {
            mItems.clear();
        }

        // synchronize mItems at MainActivity
        ((MainActivity)mCxt).syncDBHelper();
    }

    /**
     * Returns the live shared list, which the next select clears and refills.
     */
    public List<ClinicData> getAllLoadingItems( ) {
        return mItems;
    }

    /**
     * Reused across calls: getBookmarkItems clears and refills this same list.
     */
    private List<ClinicData> mBookmarks = new ArrayList<ClinicData>();

    /**
     * Reads bookmark=1 rows straight from the table, including rows whose history starts with "E",
     * with a subset of columns: sido and siggu codes and history stay unset on the returned items.
     */
    public List<ClinicData> getBookmarkItems( ) {
        mBookmarks.clear();

        String[] column = {KEY_ID, KEY_CLINIC, KEY_LATITUDE, KEY_LONGITUDE, KEY_SIDO_NAME, KEY_SIGGU_NAME, KEY_ORTHODONTIST, KEY_DRTYPE, KEY_ADDRESS, KEY_TEL, KEY_HOMEPAGE, KEY_BOOKMARK, KEY_DATE};
        String args = "1";
        Cursor cursor;

        if ( mDB.isOpen() == false ) return mBookmarks;

        cursor = mDB.query(TABLE_NAME, column, "bookmark=?", new String[]{args}, null, null, null);

        // The only place mOverCount is assigned.
        mOverCount = false;

        for (int i = 0; i < cursor.getCount(); i++) {
            Long id = null;
            cursor.moveToNext();
            id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            ClinicData data = new ClinicData();

            data.id            = id;
            data.clinic        = cursor.getString(cursor.getColumnIndex(KEY_CLINIC));
            data.latitude      = cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE));
            data.longitude     = cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE));
            data.sidoName      = cursor.getString(cursor.getColumnIndex(KEY_SIDO_NAME));
            data.sigguName     = cursor.getString(cursor.getColumnIndex(KEY_SIGGU_NAME));
            data.orthodontist  = cursor.getString(cursor.getColumnIndex(KEY_ORTHODONTIST));
            data.drtype        = cursor.getInt(cursor.getColumnIndex(KEY_DRTYPE));
            data.address       = cursor.getString( cursor.getColumnIndex(KEY_ADDRESS));
            data.tel           = cursor.getString( cursor.getColumnIndex(KEY_TEL));
            data.homepage      = cursor.getString( cursor.getColumnIndex(KEY_HOMEPAGE));
            data.bookmark      = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK));
            data.date          = cursor.getInt(cursor.getColumnIndex(KEY_DATE));

            mBookmarks.add(data);
        }


        cursor.close();

        return mBookmarks;
    }

    public boolean mOverCount = false;

    /**
     * Trims list in place from the end down to Define.MAX_ITEM_CNT items but keeps the row with id
     * 1, so one extra item remains when that row lies past the cut.
     */
    private void getCenterControl(List<ClinicData> list) {
        int cnt1 = list.size();

        if (Define.DEBUG) Log.d("[max]getCenterControl", "old :" + cnt1);

        if (cnt1 <= Define.MAX_ITEM_CNT) {
            return;
        }
        else {
            for (int i = cnt1 -1; i >= Define.MAX_ITEM_CNT; i--) {
                if ( list.get(i).id != 1) {  // id 1 is never removed
                    list.remove(i);
                }
            }
        }

        if (Define.DEBUG) Log.d("getCenterControl", "new: "+mItems.size());
    }

    /**
     * Rows whose history starts with "E" are left out of selectRecords, selectRecordsInBoundary,
     * loadingAllRecords and initialSearch100. getBookmarkItems still returns them.
     */
    private boolean isClosed(String str) {
        // A null history counts as open.
        if (str != null) {
            return str.startsWith("E");
        }
        else return false;
    }

    /**
     * Maps the activity's order type to an ORDER BY on date; any other type gives null, which
     * query treats as no ordering.
     */
    private String getOrder() {
        String order_sql = null;

        int type = ((MainActivity)mCxt).getOrderType();

        if (type == Define.ORDER_NEW) {
            order_sql = KEY_DATE+" desc";
        }

        else if (type == Define.ORDER_OLD) {
            order_sql = KEY_DATE+" asc";
        }

        return order_sql;
    }

    /**
     * Appends data unless an item with the same id is already in list; returns null for a
     * duplicate and data when added. getCenterRecords depends on this, since its scan meets the
     * same rows again on each pitch.
     */
    private ClinicData addCenterRecords(List<ClinicData> list, ClinicData data) {
        for (int i=0; i< list.size(); i++) {
            if (list.get(i).id.doubleValue() == data.id.doubleValue()) {
                return null;
            }
        }

        list.add(data);

        return data;
    }

    /**
     * keyword must be in the order south latitude, north latitude, west longitude, east longitude,
     * as built by getClinicsWithBounds. Returns at most 50 records, id 1 first and the rest taken
     * outward from the map centre.
     */
    public List<ClinicData> getCenterRecords(List<ClinicData> list, String[] keyword) {
        final int MAX_WINDOW = 50;
        List<ClinicData> centerList = new ArrayList<ClinicData>();
        // The row with id 1 is taken first whenever it is in the input, whatever its position.
        for (ClinicData item : list) {
            if (item.id == 1) addCenterRecords(centerList, item);
        }

        double mapSouth   = Double.valueOf(keyword[0]);
        double mapNorth   = Double.valueOf(keyword[1]);
        double mapWest    = Double.valueOf(keyword[2]);
        double mapEast    = Double.valueOf(keyword[3]);

        // The window grows by one twentieth of the map span per pitch on each side of the centre.
        // A span of 0.2 degrees gives a delta of 0.01: pitch 1 keeps rows within ±0.01 of the
        // centre, pitch 10 reaches the map edges and pitch 20 covers twice the span.
        double deltaLatitude  = (mapNorth - mapSouth) / 20;
        double deltaLongitude = (mapEast - mapWest) / 20;

        double centerLatitude = (mapNorth + mapSouth) / 2;
        double centerLongitude= (mapEast + mapWest) / 2;

        int tmpSize = list.size();

        // The scan starts in the middle of the list's position order, not its geography, and pairs
        // each index with a mirror index. With 6 rows: leftIndex 2, offset_y 1, visiting 2,3, 3,2,
        // 4,1, 5,0. With 5 rows: leftIndex 2, offset_y 2, visiting 2,1, 3,0, then 4 whose mirror
        // -1 is skipped.
        int leftIndex = tmpSize/2 - 1;
        int offset_y  = 1;

        if ((tmpSize % 2) == 1) {
            leftIndex++; // add left first
            offset_y = 2;
        }

        // Each pitch rescans the whole list with a wider window; rows already taken are rejected
        // by addCenterRecords, so later pitches add only rows further out.
        for (int pitch = 1; pitch <=20; pitch++) {
                for (int offset = leftIndex; offset < tmpSize; offset++) {
                    ClinicData tmpItem = list.get(offset);

                    double tmpLatitude = tmpItem.latitude;
                    double tmpLongitude= tmpItem.longitude;

                    if( (tmpLatitude   >= (centerLatitude - (pitch*deltaLatitude)))    &&
                            (tmpLatitude   <= (centerLatitude + (pitch*deltaLatitude)))    &&
                            (tmpLongitude  >= (centerLongitude - (pitch*deltaLongitude)))  &&
                            (tmpLongitude  <= (centerLongitude + (pitch*deltaLongitude)))) {

                        addCenterRecords(centerList, tmpItem);
                        // Stops as soon as 50 rows are collected.
                        if (centerList.size()>= MAX_WINDOW) return centerList;
                    }

                    int      newIndex = tmpSize-offset-offset_y;
                    if ( (newIndex) < 0) continue;

                    tmpItem = list.get(newIndex);

                    tmpLatitude = tmpItem.latitude;
                    tmpLongitude= tmpItem.longitude;

                    if( (tmpLatitude   >= (centerLatitude - (pitch*deltaLatitude)))    &&
                            (tmpLatitude   <= (centerLatitude + (pitch*deltaLatitude)))    &&
                            (tmpLongitude  >= (centerLongitude - (pitch*deltaLongitude)))  &&
                            (tmpLongitude  <= (centerLongitude + (pitch*deltaLongitude)))) {

                        addCenterRecords(centerList, tmpItem);
                        if (centerList.size()>= MAX_WINDOW) return centerList;
                    }
                }
        }

        // Fewer than 50 rows come back when not enough rows lie inside the widest window.
        return centerList;
    }

    /**
     * Runs the given WHERE clause under getOrder's ordering and loads the rows into the emptied
     * shared list, leaving out rows whose history starts with "E". field must hold one ? per entry
     * of value.
     */
    public List<ClinicData> selectRecordsInBoundary(String field, String[] value) {

        clearAllLoadingRecords();

        String[] column = {KEY_ID, KEY_CLINIC, KEY_LATITUDE, KEY_LONGITUDE, KEY_SIDO, KEY_SIGGU, KEY_SIDO_NAME, KEY_SIGGU_NAME, KEY_ORTHODONTIST,
                KEY_DRTYPE, KEY_ADDRESS, KEY_TEL, KEY_HOMEPAGE, KEY_HISTORY, KEY_SEARCHWORD, KEY_BOOKMARK, KEY_DATE};

        if ( mDB == null ) return mItems;
        if ( mDB.isOpen() == false ) return mItems;

        Cursor cursor = mDB.query(TABLE_NAME, column, field, value, null, null, getOrder());

        int cnt = cursor.getCount();

        for (int i = 0; i < cnt; i++) {

            cursor.moveToPosition(i);

            Long id = null;
            id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            ClinicData data = new ClinicData();

            data.id            = id;
            data.clinic        = cursor.getString(cursor.getColumnIndex(KEY_CLINIC));
            data.latitude      = cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE));
            data.longitude     = cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE));
            data.sidoCd        = cursor.getInt(   cursor.getColumnIndex(KEY_SIDO));
            data.sigguCd       = cursor.getInt(   cursor.getColumnIndex(KEY_SIGGU));
            data.sidoName      = cursor.getString(cursor.getColumnIndex(KEY_SIDO_NAME));
            data.sigguName     = cursor.getString(cursor.getColumnIndex(KEY_SIGGU_NAME));
            data.orthodontist  = cursor.getString(cursor.getColumnIndex(KEY_ORTHODONTIST));
            data.drtype        = cursor.getInt(   cursor.getColumnIndex(KEY_DRTYPE));
            data.address       = cursor.getString( cursor.getColumnIndex(KEY_ADDRESS));
            data.tel           = cursor.getString( cursor.getColumnIndex(KEY_TEL));
            data.homepage      = cursor.getString( cursor.getColumnIndex(KEY_HOMEPAGE));
            data.history       = cursor.getString( cursor.getColumnIndex(KEY_HISTORY));

            // Closed rows are skipped; bookmark and date are read only for rows that are kept.
            if (isClosed(data.history)) {
            }
            else {
                data.bookmark      = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK));
                data.date          = cursor.getInt(cursor.getColumnIndex(KEY_DATE));

                addItem(data);
            }
        }

        cursor.close();

        if ( Define.DEBUG ) Log.d("oo>selectInBoundary:", "" + mItems.size());

        return mItems;
    }

    /**
     * General loader behind the lookup and search methods: clears the shared list, runs field with
     * value as its arguments under getOrder's ordering, and keeps rows whose history does not
     * start with "E".
     */
    public List<ClinicData> selectRecords(String field, String[] value, boolean scale) {

        clearAllLoadingRecords();

        if (mDB == null) {
            Log.d("#"+FILE, "no db");
            return mItems;
        }

        String[] column = {KEY_ID, KEY_CLINIC, KEY_LATITUDE, KEY_LONGITUDE, KEY_SIDO, KEY_SIGGU, KEY_SIDO_NAME, KEY_SIGGU_NAME, KEY_ORTHODONTIST,
                KEY_DRTYPE, KEY_ADDRESS, KEY_TEL, KEY_HOMEPAGE, KEY_HISTORY, KEY_SEARCHWORD, KEY_BOOKMARK, KEY_DATE};

        Cursor cursor = mDB.query(TABLE_NAME, column, field, value, null, null, getOrder());

        if ( mDB.isOpen() == false ) return mItems;

        int cnt = cursor.getCount();

        for (int i = 0; i < cnt; i++) {
            Long id = null;
            cursor.moveToNext();
            id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            ClinicData data = new ClinicData();

            data.id            = id;
            data.clinic        = cursor.getString(cursor.getColumnIndex(KEY_CLINIC));
            data.latitude      = cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE));
            data.longitude     = cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE));
            data.sidoCd        = cursor.getInt(   cursor.getColumnIndex(KEY_SIDO));
            data.sigguCd       = cursor.getInt(   cursor.getColumnIndex(KEY_SIGGU));
            data.sidoName      = cursor.getString(cursor.getColumnIndex(KEY_SIDO_NAME));
            data.sigguName     = cursor.getString(cursor.getColumnIndex(KEY_SIGGU_NAME));
            data.orthodontist  = cursor.getString(cursor.getColumnIndex(KEY_ORTHODONTIST));
            data.drtype        = cursor.getInt(   cursor.getColumnIndex(KEY_DRTYPE));
            data.address       = cursor.getString( cursor.getColumnIndex(KEY_ADDRESS));
            data.tel           = cursor.getString( cursor.getColumnIndex(KEY_TEL));
            data.homepage      = cursor.getString( cursor.getColumnIndex(KEY_HOMEPAGE));
            data.history       = cursor.getString( cursor.getColumnIndex(KEY_HISTORY));

            if (isClosed(data.history)) {

            }
            else {
                data.bookmark = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK));
                data.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));

                addItem(data);

                Log.d("" + data.id + ">", data.clinic+","+data.date+"::"+data.orthodontist +",["+data.drtype+"]"+ data.address);
                Log.d("" + data.id + ">", data.homepage + "  " + data.tel + "," + data.latitude + "," + data.longitude + "," + data.sidoName + data.sigguName+","+data.sidoCd+","+data.sigguCd);
           }
        }

        cursor.close();

        if ( Define.DEBUG ) Log.d("oo>selectRecords:", "" + mItems.size());

        return mItems;
    }

    /**
     * Loads every row whose history does not start with "E" into the emptied shared list, in the
     * order getOrder selects.
     */
    public List<ClinicData> loadingAllRecords( ) {
        clearAllLoadingRecords();

        String[] column = {KEY_ID, KEY_CLINIC, KEY_LATITUDE, KEY_LONGITUDE, KEY_SIDO, KEY_SIGGU, KEY_SIDO_NAME, KEY_SIGGU_NAME, KEY_ORTHODONTIST,
                           KEY_DRTYPE, KEY_ADDRESS, KEY_TEL, KEY_HOMEPAGE, KEY_HISTORY, KEY_SEARCHWORD, KEY_BOOKMARK, KEY_DATE};

        if ( mDB.isOpen() == false ) return mItems;

        Cursor cursor = mDB.query(TABLE_NAME, column, null, null, null, null, getOrder());

        int cnt = cursor.getCount();

        for (int i = 0; i < cnt; i++) {
            Long id = null;
            ClinicData data = new ClinicData();
            cursor.moveToNext();
            id = cursor.getLong(cursor.getColumnIndex(KEY_ID));

            data.id            = id;
            data.clinic        = cursor.getString(cursor.getColumnIndex(KEY_CLINIC));
            data.latitude      = cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE));
            data.longitude     = cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE));
            data.sidoCd        = cursor.getInt(   cursor.getColumnIndex(KEY_SIDO));
            data.sigguCd       = cursor.getInt(   cursor.getColumnIndex(KEY_SIGGU));
            data.sidoName      = cursor.getString(cursor.getColumnIndex(KEY_SIDO_NAME));
            data.sigguName     = cursor.getString(cursor.getColumnIndex(KEY_SIGGU_NAME));
            data.orthodontist  = cursor.getString(cursor.getColumnIndex(KEY_ORTHODONTIST));
            data.drtype        = cursor.getInt(   cursor.getColumnIndex(KEY_DRTYPE));
            data.address       = cursor.getString( cursor.getColumnIndex(KEY_ADDRESS));
            data.tel           = cursor.getString( cursor.getColumnIndex(KEY_TEL));
            data.homepage      = cursor.getString( cursor.getColumnIndex(KEY_HOMEPAGE));
            data.history       = cursor.getString( cursor.getColumnIndex(KEY_HISTORY));
           
            if (isClosed(data.history)) {

            }
            else {
                data.bookmark = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK));
                data.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));

                addItem(data);
            }
        }

        cursor.close();

        return mItems;
    }

    /**
     * Splits a fixed space-separated list of years into tokens, giving seven strings from 2014 to
     * 2020.
     */
    private List<String> getHistory() {
        String str = "2014 2015 2016 2017 2018 2019 2020";
        StringTokenizer tokenizer = new StringTokenizer(str);
        List<String> items = new ArrayList<String>();

        while (tokenizer.hasMoreTokens()) {
            items.add(tokenizer.nextToken());
        }

        if (Define.DEBUG) {
            for (int i = 0; i < items.size(); i++) Log.d("items", items.get(i).trim());
        }

        return items;
    }

    /**
     * Fixed ORDER BY on longitude, largest first.
     */
    private String getOrder_new() {
        return "longitude desc";
    }

    /**
     * The 19 initial consonants in Unicode syllable order, so the index from (c - 0xAC00) / 28 /
     * 21 selects the matching entry; entries 0 and 18 also serve as the bounds of the consonant
     * range tests.
     */
    private static final char[] INITIAL_SOUND = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ',
            'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ',
            'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

}
