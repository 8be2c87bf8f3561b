/*
 * Checks that the main database is created at version 27 and that older files are migrated without
 * losing their rows. The install helper registers MainDatabaseInfo, deletes its file and can write
 * an older schema at a chosen version straight through SQLiteDatabase. The facade it returns then
 * meets that file on its first open. The column helper runs one query through the facade and
 * returns its first column as strings, so numbers compare as text, such as "27".
 */
package com.ls.skiresort.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.json.JsonStorageProxy;
import com.ls.skiresort.domain.report.taos.Temperature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main database is created at its version, and an install at an older version is migrated by
 * MainDatabaseInfo's steps when the database is registered again, as Model.init registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDatabaseInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers the database anew and leaves the given tables, at the given version, in its file.
     */
    private ILAPIDBFacade install(int version, String... statements) {
        MainDatabaseInfo info = new MainDatabaseInfo(context);
        LAPIDBRegister.getInstance().register(context, info);
        context.deleteDatabase(info.getDatabaseName());
        // Version 0 leaves no file, so the facade builds the database from nothing; any positive
        // version first writes the given statements into a plain file at that version.
        if (version > 0) {
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(info.getDatabaseName()), null);
            for (String statement : statements) {
                old.execSQL(statement);
            }
            old.setVersion(version);
            // The raw handle is closed before the facade is looked up, so the facade is the only
            // connection to the file.
            old.close();
        }
        return LAPIDBRegister.getInstance().lookup(info.getDatabaseName());
    }

    private static List<String> column(ILAPIDBFacade facade, String sql, String... args) {
        List<String> values = new ArrayList<>();
        // The facade is closed in finally, so a failing query still releases it before the test
        // ends.
        facade.open();
        try {
            Cursor cursor = facade.query(sql, args);
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
            cursor.close();
        } finally {
            facade.close();
        }
        return values;
    }

    @Test
    public void aFreshInstallHasEveryTableAtTheCurrentVersion() {
        ILAPIDBFacade facade = install(0);

        // The "table" argument keeps indexes and other schema entries out of the list from
        // sqlite_master.
        List<String> tables = column(facade, "SELECT name FROM sqlite_master WHERE type = ?", "table");
        for (String table : new MainDatabaseInfo(context).getTableNameList()) {
            assertTrue(table, tables.contains(table));
        }
        assertTrue(tables.contains("table_wind"));
        assertEquals("27", column(facade, "PRAGMA user_version").get(0));
    }

    @Test
    public void version26IsMigratedKeepingItsDeals() {
        // A version 26 file with one deal row and the old two-column json_storage; after migration
        // the deal must be readable and a Temperature must store and load, so json_storage has to
        // come out usable.
        ILAPIDBFacade facade = install(26,
                context.getString(R.string.create_table_deals),
                "INSERT INTO table_deals (_id, photo, url, isNew) VALUES (7, 70, 'http://localhost/deal', 1)",
                // The json storage of version 26 had no json_data column.
                "CREATE TABLE json_storage (_id TEXT PRIMARY KEY, data TEXT)");

        assertEquals("27", column(facade, "PRAGMA user_version").get(0));
        // The deal is read back through the app's deals proxy rather than raw SQL, so the migrated
        // table must match what the proxy expects.
        assertEquals("http://localhost/deal", Model.INSTANCE.getDealsProxy().getDeals(7).getUrl());
        JsonStorageProxy.storeLiveTemperature(new Temperature());
        assertNotNull(JsonStorageProxy.getLiveTemperature());
    }

    @Test
    public void version14IsMigratedThroughTheStepsThatRebuildItsTables() {
        // The version 14 tables have no facebook_id or pending column; after migration the track
        // row must read facebook_id 0, and the challenge saved with completed 1 must read pending
        // 1.
        ILAPIDBFacade facade = install(14,
                "CREATE TABLE table_track (_date INTEGER PRIMARY KEY, total_distance REAL, total_vertical REAL,"
                        + " top_speed REAL, total_runs INTEGER, sessions_time INTEGER, weather_icon TEXT)",
                "INSERT INTO table_track VALUES (1000, 5.5, 300, 40, 3, 60000, 'snow')",
                "CREATE TABLE challenges (_id INTEGER PRIMARY KEY, metric TEXT, name TEXT, description TEXT,"
                        + " icon_url TEXT, threshold REAL, lat REAL, lon REAL, date INTEGER, date_end INTEGER,"
                        + " formula TEXT, completed INTEGER)",
                "INSERT INTO challenges (_id, metric, name, completed) VALUES (5, 'speed', 'Fast', 1)");

        assertEquals("27", column(facade, "PRAGMA user_version").get(0));
        assertEquals("0", column(facade, "SELECT facebook_id FROM table_track WHERE _date = ?", "1000").get(0));
        assertEquals("1", column(facade, "SELECT pending FROM challenges WHERE _id = ?", "5").get(0));
    }
}
