/*
 * Checks the data rules below the launch flow directly. Provisioning JSON is mapped to a state
 * code and a DDB range, and delta JSON is parsed into `DDBUnit` records. One test fetches only the
 * delta files newer than the stored version. Another decides when the bundled SQLite file is
 * copied over the installed one. The tests share the `fs_db` preferences with the app code, and
 * each test starts from the state left by `tearDown`.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.fenvonix.genie.mysherpa.AppHost;
import com.fenvonix.genie.mysherpa.MainActivity;
import com.fenvonix.genie.mysherpa.db.DBInstallFromAsset;
import com.fenvonix.genie.mysherpa.db.DatabaseHelper;
import com.fenvonix.genie.mysherpa.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** The rules under provisioning, the DDB delta files and the bundled DB install. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    /**
     * JUnit builds a new instance for each test, so these fields are read afresh each time.
     */
    private final Context app = AppHost.app();
    private final SharedPreferences prefs = app.getSharedPreferences("fs_db", 0);

    @After
    public void tearDown() {
        AppHost.destroyAll();
        StandInServer.resetProvisioning();
    }

    private int state(String body) {
        // Builds a parser from the body and returns only its state code.
        return new JsonParser_Provisioning(app, body).getProvisiongUpdateState();
    }

    @Test
    public void provisioningStates() {
        // The installed versionName is 1.91134.
        String same = "{\"a\":\" 1.91134_1.91134 \",\"b\":\" 7h35_8h36 \"}";
        assertEquals(1, state(same));
        assertEquals("7h35_8h36", new JsonParser_Provisioning(app, same).getDDBRange());
        // These cases fix the code returned for each version pair against the installed 1.91134. A
        // pair whose versions are both below it, and a body that is not JSON, both give -1.
        assertEquals(2, state("{\"a\":\"1.92000_1.91134\",\"b\":\"\"}"));
        assertEquals(3, state("{\"a\":\"1.92100_1.91134\",\"b\":\"\"}"));
        assertEquals(3, state("{\"a\":\"1.92000_1.95000\",\"b\":\"\"}"));
        assertEquals(2, state("{\"a\":\"1.95_1.91134\",\"b\":\"\"}"));
        assertEquals(-1, state("{\"a\":\"1.90000_1.90000\",\"b\":\"\"}"));
        assertEquals(-1, state("not json"));
    }

    @Test
    public void ddbUnitsReadTheirTypesAndKeys() {
        // Short keys map to fields, and string values are trimmed, as with " 하윤슬 " and " c ".
        List<DDBUnit> units = new JsonParser_DDBUnit("{\"all\":["
                + "{\"wt\":\"a\",\"i\":5,\"d\":\" 하윤슬 \",\"s\":2,\"c\":\"남현포근치과의원\",\"b\":20210315,\"lt\":37.4772,"
                + "\"ln\":126.9531,\"sn\":\"서울특별시\",\"sc\":110000,\"gn\":\"관악구\",\"gc\":110021,\"p\":\"관악로 310\","
                + "\"t\":\"02-870-5500\",\"w\":\"www.d.example\",\"h\":\"우수증례 2015\"},"
                + "{\"wt\":\" c \",\"i\":14,\"c\":\" 남현미소치과의원 \",\"t\":\"02-851-3870\"},"
                + "{\"wt\":\"d\",\"i\":83,\"d\":\"추정우\",\"c\":\"드림치과의원\"}]}").getDDBUnitData();

        assertEquals(3, units.size());
        DDBUnit add = units.get(0);
        assertEquals("a", add.wt);
        // An add record carries no "i", so its id stays null.
        assertNull(add.clinic.id);
        assertEquals("하윤슬", add.clinic.orthodontist);
        assertEquals(Integer.valueOf(2), add.clinic.drtype);
        assertEquals("남현포근치과의원", add.clinic.clinic);
        assertEquals(Integer.valueOf(20210315), add.clinic.date);
        assertEquals(37.4772, add.clinic.latitude, 0);
        assertEquals(126.9531, add.clinic.longitude, 0);
        assertEquals(Integer.valueOf(110021), add.clinic.sigguCd);
        assertEquals("관악구", add.clinic.sigguName);
        assertEquals("02-870-5500", add.clinic.tel);
        assertEquals("우수증례 2015", add.clinic.history);

        DDBUnit change = units.get(1);
        assertEquals("c", change.wt);
        assertEquals(Long.valueOf(14), change.clinic.id);
        assertEquals("남현미소치과의원", change.clinic.clinic);
        assertEquals("02-851-3870", change.clinic.tel);
        assertNull(change.clinic.orthodontist);
        // Keys missing from a record are left as null objects, or 0 for the primitive latitude.
        assertEquals(0, change.clinic.latitude, 0);

        DDBUnit delete = units.get(2);
        assertEquals("d", delete.wt);
        assertEquals(Long.valueOf(83), delete.clinic.id);
        assertEquals("추정우", delete.clinic.orthodontist);
        assertNull(delete.clinic.clinic);

        // A record without a working type fails the whole file.
        assertNull(new JsonParser_DDBUnit("{\"all\":[{\"wt\":\"d\",\"i\":83},{\"i\":84}]}").getDDBUnitData());
    }

    @Test
    public void ddbUpdateFetchesOnlyFilesAfterTheStoredVersion() throws Exception {
        // 7h35 is already applied; 9h37 is not on the server.
        AppHost.prepareDevice(AppHost.GWANAK_LAT, AppHost.GWANAK_LNG);
        new DBInstallFromAsset(app).setAssetDB();
        // Marking version 35 as already applied means only files numbered above it are fetched, in
        // order. The unreachable 9h37 leaves the version at 36 and the loading view still ends up
        // hidden.
        prefs.edit().putInt("fs_ddb_version", 35).commit();
        StandInServer.setProvisioning("1.91134_1.91134", "7h35_9h37");
        StandInServer.REQUESTS.clear();

        MainActivity main = AppHost.launchMain();
        AppHost.settle();

        List<String> ddb = new ArrayList<>();
        for (String r : StandInServer.REQUESTS) if (r.startsWith("/ddb/")) ddb.add(r);
        assertEquals("[/ddb/8h36, /ddb/9h37]", ddb.toString());
        assertEquals(36, prefs.getInt("fs_ddb_version", -1));
        assertEquals(View.GONE, main.mLoading.getVisibility());
        String path = app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select _id from ortho_clinic where _id in (83, 101)", null)) {
            // With 7h35 skipped and 8h36 applied, neither row 83 nor row 101 is present.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void assetDbIsCopiedOnlyWhenMissingBrokenOrOfAnotherVersion() throws Exception {
        DBInstallFromAsset install = new DBInstallFromAsset(app);
        File db = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        long assetSize = app.getAssets().open(DatabaseHelper.DATABASE_NAME).available();
        assertFalse(db.exists());

        // The first install copies the whole asset, records DB version 1.91134 and DDB version 34,
        // and raises the updated flag.
        assertEquals(1, install.setAssetDB());
        assertEquals(assetSize, db.length());
        assertEquals("1.91134", prefs.getString("fs_db_version", null));
        assertEquals(34, prefs.getInt("fs_ddb_version", -1));
        assertTrue(DBInstallFromAsset.getUPdatedDb());

        // A fixed timestamp shows that the second call, which returns 0, leaves the intact file
        // unwritten.
        db.setLastModified(1000000000000L);
        assertEquals(0, install.setAssetDB());
        assertEquals(1000000000000L, db.lastModified());

        try (RandomAccessFile f = new RandomAccessFile(db, "rw")) {
            // Truncating the file makes the installer count it as broken, so the next call
            // recopies it at full size.
            f.setLength(29999);
        }
        assertEquals(1, install.setAssetDB());
        assertEquals(assetSize, db.length());

        // A stored DB version different from the bundled one forces a copy. The copy also resets
        // the DDB version from 36 back to 34.
        prefs.edit().putString("fs_db_version", "1.90000").putInt("fs_ddb_version", 36).commit();
        assertEquals(1, install.setAssetDB());
        assertEquals("1.91134", prefs.getString("fs_db_version", null));
        assertEquals(34, prefs.getInt("fs_ddb_version", -1));
    }
}
