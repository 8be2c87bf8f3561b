/*
 * Describes the trace-record SQLite database to the shared database helper: its name, version 4,
 * the creation statements for the runs, locations and user-runs tables read from string resources,
 * and their table names. It also serves as its own migration task. onUpgrade moves an old schema
 * forward one version per step, and each step updates oldVersion so the next step runs in the same
 * call. A version 1 database therefore passes through 2 and 3 before reaching 4.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TraceRecordDatabaseInfo implements DBInfo, IMigrationTask{

	private Resources resources;
	
	public TraceRecordDatabaseInfo(Context context) {
        resources = context.getResources();
    }
	
	public static final String DATABASE_NAME = "com.trailtap.trace_record_db";
	/**
	 * Raising this requires a matching step in onUpgrade, since onUpgrade only handles versions 1
	 * to 3.
	 */
	private static final int DATABASE_VERSION = 4;

	@Override
	public List<String> getTableCreationQueries() {
		List<String> queries = new LinkedList<String>();
		
		// A fresh database creates the runs table directly in its version 3 layout, skipping the
		// migration steps.
		queries.add(resources.getString(R.string.create_table_runs_v3));
		queries.add(resources.getString(R.string.create_table_locations));
		queries.add(resources.getString(R.string.create_table_user_runs));
		
		return queries;
	}

	@Override
	public List<String> getTableNameList() {
		List<String> names = new ArrayList<String>();
		
		names.add("locations");
		names.add("table_runs");
		names.add("table_user_runs");
		
		return names;
	}

	@Override
	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	@Override
	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Strings are read through the application context here rather than the stored resources.
        Context context = App.getContext();
        if (oldVersion == 1) {
            db.execSQL(context.getString(R.string.add_tracking_time_to_table_runs));
            // Reassigning oldVersion makes the following version 2 step run in the same upgrade.
            oldVersion = 2;
        }

        if (oldVersion == 2) {
            db.execSQL(context.getString(R.string.create_table_user_runs));
            udateRunsTo3(db);
            oldVersion = 3;
        }
        
        if (oldVersion == 3) {
            udateRunsTo4(db);
        }
    }

	/**
	 * Rebuilds the runs table: the old table is renamed, the version 3 table is created, and rows
	 * are copied with timestamp mapped to timestamp_start and tracking_time to duration before the
	 * temporary table is dropped.
	 */
	private void udateRunsTo3(SQLiteDatabase db) {
	    db.execSQL("ALTER TABLE " + "table_runs" +
                " RENAME TO " + "table_temp");

        db.execSQL(resources.getString(R.string.create_table_runs_v3));

        db.execSQL("INSERT INTO " + "table_runs" + 
                " (_id," 
                + "timestamp_start" + ","
                + "completed"  + "," 
                + "duration" + ") SELECT _id,timestamp,completed,tracking_time FROM table_temp");
        db.execSQL("DROP TABLE IF EXISTS table_temp");
    }
	
	private void udateRunsTo4(SQLiteDatabase db) {
	    // A table rebuilt by the version 3 step in this run already has the column.
	    Cursor cursor = db.query("table_runs", null, null, null, null, null, null, "0");
	    // A query limited to "0" rows still exposes column names, so the column can be checked
	    // without reading any data.
	    boolean hasGuid = cursor.getColumnIndex("guid") != -1;
	    cursor.close();
	    if (!hasGuid) {
	        db.execSQL("ALTER TABLE " + "table_runs" + 
	               " ADD guid BINARY(20)");
	    }
	}

	@Override
	public IMigrationTask getMigrationTask() {
		return this;
	}

}
