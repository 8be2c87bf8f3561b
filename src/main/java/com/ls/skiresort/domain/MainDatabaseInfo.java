/*
 * Describes the application's SQLite database: its name, its version, the CREATE statements used
 * for a fresh install and the list of table names. It also serves as its own migration task.
 * onUpgrade walks a chain of steps, and each step brings the schema to a fixed version and returns
 * that number. Every later step whose threshold is still above the current version then runs in
 * the same call. Most steps drop a table and recreate it from a string resource, which discards
 * its rows; a few rename, copy or alter tables instead. All drops go through one Reloader per
 * upgrade run, so a table is recreated at most once even when nested steps request it again.
 */
package com.ls.skiresort.domain;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainDatabaseInfo implements DBInfo, IMigrationTask {

    /**
     * Must equal the target of the last step in onUpgrade (updateTo27). Raising it without adding
     * a matching step leaves the schema of an upgraded database unchanged.
     */
    private static final int DATABASE_VERSION = 27; /*see json_storage */

    public static final String TRAIL_TAP_DB = "trail_tap";

    private Resources resources;

    public MainDatabaseInfo(Context context) {
        this.resources = context.getResources();
    }

    @Override
    public List<String> getTableCreationQueries() {
        // A fresh install uses create_table_track_v15, so it gets the track schema that updateTo15
        // builds by copying, not the older create_table_track used by updateTo5.
        List<String> queryList = new LinkedList<String>();
        addStringWithIdToList(queryList, R.string.create_table_cameras);
        addStringWithIdToList(queryList, R.string.create_table_deals);
        addStringWithIdToList(queryList, R.string.create_table_events);
        addStringWithIdToList(queryList, R.string.create_table_defined_area);
        addStringWithIdToList(queryList, R.string.create_table_lift);
        addStringWithIdToList(queryList, R.string.create_table_trail);
        addStringWithIdToList(queryList, R.string.create_table_panoramas);
        addStringWithIdToList(queryList, R.string.create_table_photos);
        addStringWithIdToList(queryList, R.string.create_table_xforecast);
        addStringWithIdToList(queryList, R.string.create_table_reports);
        addStringWithIdToList(queryList, R.string.create_table_track_v15);
        addStringWithIdToList(queryList, R.string.create_table_videos);
        addStringWithIdToList(queryList, R.string.create_table_challenges);
        addStringWithIdToList(queryList, R.string.create_table_instagram);
        addStringWithIdToList(queryList, R.string.create_table_department);
        addStringWithIdToList(queryList, R.string.create_table_department_item);
        addStringWithIdToList(queryList, R.string.create_table_base_location);
        addStringWithIdToList(queryList, R.string.create_table_conditions);
        addStringWithIdToList(queryList, R.string.create_table_forecast_mammoth);
        addStringWithIdToList(queryList, R.string.create_table_road);
        addStringWithIdToList(queryList, R.string.create_table_wind);
        addStringWithIdToList(queryList, R.string.create_table_snow_report);
        addStringWithIdToList(queryList, R.string.create_table_map_filter);
        addStringWithIdToList(queryList, R.string.create_table_notifications);
        addStringWithIdToList(queryList, R.string.create_table_wall);
        addStringWithIdToList(queryList, R.string.create_table_beacons);
        addStringWithIdToList(queryList, R.string.create_table_user);
        addStringWithIdToList(queryList, R.string.create_table_tracker_settings);
        addStringWithIdToList(queryList, R.string.create_table_powder_settings);
        addStringWithIdToList(queryList, R.string.create_table_photobooth);
        addStringWithIdToList(queryList, R.string.create_table_photobooth_settings);
        addStringWithIdToList(queryList, R.string.create_table_json_storage);
        return queryList;
    }

    private void addStringWithIdToList(List<String> queryList, int resId) {
        queryList.add(resources.getString(resId));
    }

    @Override
    public List<String> getTableNameList() {
        // These are the literal SQL table names. Several have no table_ prefix (challenges,
        // instagram, tracker_settings, powder_settings, json_storage), and the same strings are
        // passed to Reloader.reload.
        List<String> tableNameList = new ArrayList<String>();
        tableNameList.add("table_cameras");
        tableNameList.add("table_deals");
        tableNameList.add("table_events");
        tableNameList.add("table_defined_area");
        tableNameList.add("table_lift");
        tableNameList.add("table_trail");
        tableNameList.add("table_panoramas");
        tableNameList.add("table_photos");
        tableNameList.add("table_xforecast");
        tableNameList.add("table_reports");
        tableNameList.add("table_track");
        tableNameList.add("table_videos");
        tableNameList.add("challenges");
        tableNameList.add("instagram");
        tableNameList.add("table_department");
        tableNameList.add("table_department_item");
        tableNameList.add("table_base_location");
        tableNameList.add("table_conditions");
        tableNameList.add("table_forecast_mammoth");
        tableNameList.add("table_road");
        tableNameList.add("table_snow_report");
        tableNameList.add("table_map_filter");
        tableNameList.add("table_notifications");
        tableNameList.add("table_wall");
        tableNameList.add("table_beacons");
        tableNameList.add("table_user");
        tableNameList.add("tracker_settings");
        tableNameList.add("powder_settings");
        tableNameList.add("table_photobooth");
        tableNameList.add("table_photobooth_settings");
        tableNameList.add("json_storage");
        return tableNameList;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A single Reloader shared by every step of this run is what keeps repeated reload
        // requests from dropping the same table twice.
        Reloader reloader = new Reloader(db);

        // Each step assigns its return value to oldVersion, so the following ifs fire in turn. A
        // database at version 3 passes through 5, 10, 11, 12, 14 and on to 27 in one call.
        if (oldVersion < 5) {  // ver. 1,2,3,4
            oldVersion = updateTo5(reloader);
        }
        if (oldVersion < 10) {  // ver. 5,6,7,8,9
            oldVersion = updateTo10(reloader);
        }
        if (oldVersion < 11) {
            oldVersion = updateTo11(reloader);
        }
        if (oldVersion < 12) {
            oldVersion = updateTo12(db, reloader);
        }
        // No step targets 13, so a database at either 12 or 13 enters here.
        if (oldVersion < 14) {
            oldVersion = updateTo14(db, reloader);
        }
        if (oldVersion < 15) {
            oldVersion = updateTo15(db, reloader);
        }
        if (oldVersion < 16) {
            oldVersion = updateTo16(reloader);
        }
        if (oldVersion < 17) {
            oldVersion = updateTo17(reloader);
        }
        if (oldVersion < 18) {
            oldVersion = updateTo18(reloader);
        }
        if (oldVersion < 19) {
            oldVersion = updateTo19(reloader);
        }
        if (oldVersion < 20) {
            oldVersion = updateTo20(db, reloader);
        }
        if (oldVersion < 21) {
            oldVersion = updateTo21(db, reloader);
        }
        if (oldVersion < 22) {
            oldVersion = updateTo22(db, reloader);
        }
        if (oldVersion < 23) {
            oldVersion = updateTo23(db, reloader);
        }
        if (oldVersion < 24) {
            oldVersion = updateTo24(db, reloader);
        }
        if (oldVersion < 25) {
            oldVersion = updateTo25(db, reloader);
        }
        if (oldVersion < 26) {
            oldVersion = updateTo26(db, reloader);
        }
        if (oldVersion < 27) {
            oldVersion = updateTo27(db, reloader);
        }
    }

    private int updateTo5(Reloader reloader) {
        // This is the older track statement. If the run reaches updateTo15, that step replaces
        // table_track again directly, without going through the Reloader.
        reloader.reload("table_track", R.string.create_table_track);
        reloader.reload("challenges", R.string.create_table_challenges);
        return 5;
    }

    private int updateTo10(Reloader reloader) {
        // All 14 tables listed here are dropped and recreated, so their rows are lost.
        reloader.reload("table_cameras", R.string.create_table_cameras);
        reloader.reload("table_deals", R.string.create_table_deals);
        reloader.reload("table_events", R.string.create_table_events);
        reloader.reload("table_defined_area", R.string.create_table_defined_area);
        reloader.reload("table_lift", R.string.create_table_lift);
        reloader.reload("table_trail", R.string.create_table_trail);
        reloader.reload("table_panoramas", R.string.create_table_panoramas);
        reloader.reload("table_photos", R.string.create_table_photos);
        reloader.reload("table_xforecast", R.string.create_table_xforecast);
        reloader.reload("table_reports", R.string.create_table_reports);
        reloader.reload("table_videos", R.string.create_table_videos);
        reloader.reload("instagram", R.string.create_table_instagram);
        reloader.reload("table_department", R.string.create_table_department);
        reloader.reload("table_department_item", R.string.create_table_department_item);
        return 10;
    }

    private int updateTo11(Reloader reloader) {
        // Re-runs the version 10 reloads. When updateTo10 already ran in this run, all 14 tables
        // are in the Reloader's list and are skipped, so only the five tables below are recreated.
        // Starting at version 10, all 19 are recreated.
        updateTo10(reloader);
        reloader.reload("table_base_location", R.string.create_table_base_location);
        reloader.reload("table_conditions", R.string.create_table_conditions);
        reloader.reload("table_forecast_mammoth", R.string.create_table_forecast_mammoth);
        reloader.reload("table_road", R.string.create_table_road);
        reloader.reload("table_snow_report", R.string.create_table_snow_report);
        return 11;
    }

    private int updateTo12(SQLiteDatabase db, Reloader reloader) {
        // The Reloader-only overload also recurses down through updateTo11 and updateTo10, and
        // then adds table_map_filter.
        updateTo12(reloader);
        updateChallengesTo12(db);
        return 12;
    }

    private void updateChallengesTo12(SQLiteDatabase db) {
        // The rename has to come first because the new table is created under the same name,
        // challenges.
        String renameTableQuery = "ALTER TABLE challenges RENAME TO table_temp";
        db.execSQL(renameTableQuery);

        String createNewTableQuery = resources.getString(R.string.create_table_challenges);
        db.execSQL(createNewTableQuery);

        // Only these named columns are copied. Any other column in the new statement takes the
        // default that statement gives it.
        String insertQuery = "INSERT INTO challenges"
                + " (_id,metric,name,description,icon_url,threshold,lat,lon,date,formula,completed)" +
                " SELECT _id,metric,name,description,icon_url,threshold,lat,lon,date,formula,completed" +
                " FROM table_temp";
        db.execSQL(insertQuery);

        String dropTableQuery = "DROP TABLE IF EXISTS table_temp";
        db.execSQL(dropTableQuery);
    }

    /**
     * Unlike the int-returning steps, this overload only reloads tables, and onUpgrade never calls
     * it directly.
     */
    private void updateTo12(Reloader reloader) {
        updateTo11(reloader);
        reloader.reload("table_map_filter", R.string.create_table_map_filter);
    }

    private int updateTo14(SQLiteDatabase db, Reloader reloader) {
        updateTo14(reloader);
        // Runs after the recursive reloads. It does not touch table_track, so existing track rows
        // are updated in place.
        updateTotalSeasonTimeTo14(db);
        return 14;
    }

    private int updateTo14(Reloader reloader) {
        updateTo12(reloader);
        reloader.reload("table_notifications", R.string.create_table_notifications);
        return 14;
    }

    private void updateTotalSeasonTimeTo14(SQLiteDatabase db) {
        // A row is zeroed when sessions_time/60000 exceeds 10000. For example, 660000000/60000 =
        // 11000 is zeroed, while 600000000 gives exactly 10000 and is kept.
        db.execSQL("UPDATE table_track SET sessions_time = 0 WHERE sessions_time/60000 > 10000;");
    }

    private int updateTo15(SQLiteDatabase db, Reloader reloader) {
        // Calls the Reloader-only overload, so the sessions_time reset in the db overload is not
        // repeated here.
        updateTo14(reloader);

        // Moves the old track table aside under the name temp before the v15 statement recreates
        // table_track. The insert below then copies the seven named columns, and temp is dropped.
        String query = "ALTER TABLE " + "table_track" + " RENAME TO temp";
        db.execSQL(query);

        query = resources.getString(R.string.create_table_track_v15);
        db.execSQL(query);

        query = "INSERT INTO " + "table_track" + " (_date,total_vertical,total_runs,sessions_time,top_speed,total_distance,weather_icon)" +
                " SELECT _date,total_vertical,total_runs,sessions_time,top_speed,total_distance,weather_icon" +
                " FROM temp";
        db.execSQL(query);

        query = "DROP TABLE IF EXISTS temp";
        db.execSQL(query);

        return 15;
    }

    private int updateTo16(Reloader reloader) {
        // When a run starts at 15, nothing is in the Reloader's list yet, so every table that
        // updateTo14(reloader) reaches is dropped and recreated. When earlier steps ran in the
        // same run, this call recreates nothing.
        updateTo14(reloader);
        return 16;
    }

    private int updateTo17(Reloader reloader) {
        // This and the later steps reload only their own tables and do not recurse into earlier
        // steps.
        reloader.reload("table_wall", R.string.create_table_wall);
        return 17;
    }

    private int updateTo18(Reloader reloader) {
        reloader.reload("table_videos", R.string.create_table_videos);
        return 18;
    }

    private int updateTo19(Reloader reloader) {
        Log.d("updateTo19", "updateTo19");
        reloader.reload("table_beacons", R.string.create_table_beacons);
        reloader.reload("table_notifications", R.string.create_table_notifications);
        reloader.reload("table_trail", R.string.create_table_trail);

        return 19;
    }

    private int updateTo20(SQLiteDatabase db, Reloader reloader) {
        Log.d("updateTo20", "updateTo20");
        reloader.reload("table_wind", R.string.create_table_wind);
        reloader.reload("table_notifications", R.string.create_table_notifications);
        return 20;
    }

    private int updateTo21(SQLiteDatabase db, Reloader reloader) {
        Log.d("updateTo21", "updateTo21");
        // Within one run, table_notifications was usually reloaded by an earlier step already, so
        // this call is skipped. A run that starts at version 20 does recreate it.
        reloader.reload("table_notifications", R.string.create_table_notifications);
        reloader.reload("table_user", R.string.create_table_user);
        reloader.reload("tracker_settings", R.string.create_table_tracker_settings);

        // SQLite rejects ADD COLUMN for a column that already exists, so each ALTER below is
        // guarded by hasColumn.
        if (!hasColumn(db, "challenges", "date_completed")) {
            db.execSQL("ALTER TABLE challenges ADD date_completed INTEGER DEFAULT 0");
        }
        if (!hasColumn(db, "challenges", "pending")) {
            db.execSQL("ALTER TABLE challenges ADD pending INTEGER DEFAULT 0");
        }
        if (!hasColumn(db, "challenges", "active")) {
            // Unlike the two columns above, active has no default, so existing rows hold NULL
            // there.
            db.execSQL("ALTER TABLE challenges ADD active INTEGER");
        }
        // Runs on every pass through this step, so every completed challenge is marked pending.
        db.execSQL("UPDATE challenges SET pending=1 WHERE completed=1");

        if (!hasColumn(db, "table_track", "facebook_id")) {
            db.execSQL("ALTER TABLE table_track ADD facebook_id INTEGER DEFAULT 0");
        }

        if (!hasColumn(db, "table_deals", "isNew")) {
            db.execSQL("ALTER TABLE table_deals ADD isNew INTEGER DEFAULT 0");
        }
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // Fills facebook_id only on rows still at 0, and only when the Facebook proxy reports a
        // user. Rows that already have an id keep it.
        if (!facebookProxy.isUserEmpty()) {
            db.execSQL("UPDATE table_track SET facebook_id=? WHERE facebook_id=0",
                    new Object[]{facebookProxy.getFacebookUser().getId()});
        }

        // Skipped for table_beacons when updateTo19 ran earlier in the same run.
        reloader.reload("table_beacons", R.string.create_table_beacons);
        reloader.reload("table_photobooth", R.string.create_table_photobooth);
        reloader.reload("table_photobooth_settings", R.string.create_table_photobooth_settings);
        return 21;
    }

    private int updateTo22(SQLiteDatabase db, Reloader reloader) {
        reloader.reload("tracker_settings", R.string.create_table_tracker_settings);
        reloader.reload("powder_settings", R.string.create_table_powder_settings);
        reloader.reload("table_photobooth", R.string.create_table_photobooth);
        reloader.reload("table_photobooth_settings", R.string.create_table_photobooth_settings);

        return 22;
    }

    private int updateTo23(SQLiteDatabase db, Reloader reloader) {

        // Adds the two columns in place, keeping the report rows. The next step, updateTo24,
        // recreates table_reports anyway when the run continues.
        if (!hasColumn(db, "table_reports", "icon")) {
            db.execSQL("ALTER TABLE table_reports ADD icon INTEGER");
        }
        if (!hasColumn(db, "table_reports", "snow_fall_7_days")) {
            db.execSQL("ALTER TABLE table_reports ADD snow_fall_7_days TEXT");
        }

        return 23;
    }

    private int updateTo24(SQLiteDatabase db, Reloader reloader) {
        reloader.reload("table_reports", R.string.create_table_reports);
        reloader.reload("table_xforecast", R.string.create_table_xforecast);

        return 24;
    }

    private int updateTo25(SQLiteDatabase db, Reloader reloader) {
        reloader.reload("table_notifications", R.string.create_table_notifications);

        return 25;
    }

    private int updateTo26(SQLiteDatabase db, Reloader reloader) {
        reloader.reload("table_events", R.string.create_table_events);

        return 26;
    }

    private int updateTo27(SQLiteDatabase db, Reloader reloader) {
        reloader.reload("json_storage", R.string.create_table_json_storage);

        return 27;
    }

    /**
     * An ALTER step is skipped when an earlier step of the same run already recreated the table
     * from the current statement, which holds the column.
     */
    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // A limit of "0" returns no rows but still yields the table's column names, so
        // getColumnIndex returns -1 only when the column is absent.
        Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getDatabaseName() {
        return TRAIL_TAP_DB;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public IMigrationTask getMigrationTask() {
        // Returns this object, so the database helper runs the onUpgrade above.
        return this;
    }

    /** Drops and recreates each table at most once per upgrade run. */
    private class Reloader {
        /**
         * Connection that every reload in this run executes against.
         */
        SQLiteDatabase db;
        /**
         * Names of the tables already recreated in this run. It starts empty with each new
         * Reloader.
         */
        private List<String> mReloadedTables = new ArrayList<String>();

        Reloader(SQLiteDatabase db) {
            this.db = db;
        }

        void reload(String tableName, int creationStatementId) {
            // A repeated request for a table already in the list does nothing, even when it passes
            // a different creation statement id.
            if (!mReloadedTables.contains(tableName)) {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                String userCreationQuery = resources.getString(creationStatementId);
                db.execSQL(userCreationQuery);
                mReloadedTables.add(tableName);
            }
        }
    }
}
