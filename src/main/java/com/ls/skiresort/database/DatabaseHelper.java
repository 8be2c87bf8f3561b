/*
 * SQLiteOpenHelper for the skiresort_db database at version 13. The constructor loads the two
 * table-creation statements from string resources and lists the two table names. onCreate runs
 * those statements in list order. onUpgrade drops both tables and rebuilds them, so any version
 * change discards stored data.
 */
package com.ls.skiresort.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper
    extends SQLiteOpenHelper {

  private static final int DATABASE_VERSION = 13;
  private static final String DATABASE_NAME = "skiresort_db";
  private static final String TAG = DatabaseHelper.class.getSimpleName();

  private List<String> mQueryList = new ArrayList<String>();
  private List<String> mTableList;

  DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

    mQueryList.add(context.getText(R.string.create_table_transform_info).toString());
    mQueryList.add(context.getText(R.string.create_table_transform_values).toString());

    mTableList = new ArrayList<String>();
    // These names must match the tables that the resource statements create, or the drop on
    // upgrade leaves old tables in place.
    mTableList.add("transrorm_values_table");
    mTableList.add("transform_info_table");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    for (String query : mQueryList) {
      db.execSQL(query);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    for (String tableName : mTableList) {
      db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
    // Rebuilding through onCreate means a fresh install and an upgrade end with the same schema.
    onCreate(db);
  }

}
