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
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.json.JsonStorageProxy;
import com.ls.skiresort.domain.report.taos.Temperature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main database is created at its version by LAPIDBRegister, and an install at an older
 * version is migrated by MainDatabaseInfo's steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // App joins the build with the start
public class MainDatabaseInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ILAPIDBFacade register() {
        MainDatabaseInfo info = new MainDatabaseInfo(context);
        LAPIDBRegister.getInstance().register(context, info);
        return LAPIDBRegister.getInstance().lookup(info.getDatabaseName());
    }

    private List<String> tables(ILAPIDBFacade facade) {
        List<String> names = new ArrayList<>();
        Cursor cursor = facade.query("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    private int version(ILAPIDBFacade facade) {
        Cursor cursor = facade.query("PRAGMA user_version", null);
        cursor.moveToFirst();
        int version = cursor.getInt(0);
        cursor.close();
        return version;
    }

    @Test
    public void aFreshInstallHasEveryTableAtTheCurrentVersion() {
        ILAPIDBFacade facade = register();
        facade.open();
        try {
            List<String> tables = tables(facade);
            for (String table : new MainDatabaseInfo(context).getTableNameList()) {
                assertTrue(table, tables.contains(table));
            }
            assertTrue(tables.contains("table_wind"));
            assertEquals(new MainDatabaseInfo(context).getDatabaseVersion(), version(facade));
        } finally {
            facade.close();
        }
    }

    @Test
    public void version26IsMigratedKeepingItsDeals() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(MainDatabaseInfo.TRAIL_TAP_DB), null);
        old.execSQL(context.getString(R.string.create_table_deals));
        old.execSQL("INSERT INTO table_deals (_id, photo, url, isNew) VALUES (?, ?, ?, ?)",
                new Object[]{7, 70, "http://localhost/deal", 1});
        // The version 26 json storage had no json_data column.
        old.execSQL("CREATE TABLE json_storage (_id TEXT PRIMARY KEY, data TEXT)");
        old.setVersion(26);
        old.close();

        ILAPIDBFacade facade = register();
        facade.open();
        try {
            assertEquals(27, version(facade));
        } finally {
            facade.close();
        }

        assertEquals("http://localhost/deal", new DealsProxy().getDeals(7).getUrl());
        JsonStorageProxy.storeLiveTemperature(new Temperature());
        assertNotNull(JsonStorageProxy.getLiveTemperature());
    }
}
