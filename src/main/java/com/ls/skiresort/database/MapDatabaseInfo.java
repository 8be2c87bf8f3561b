/*
 * Describes skiresort_db at version 15 to the DBInfo mechanism. Creation statements come from
 * string resources, and the table names are listed for dropping. The class is its own migration
 * task: its upgrade drops every listed table and runs the creation statements, so any version
 * change discards stored transform data.
 */
package com.ls.skiresort.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public class MapDatabaseInfo
    implements DBInfo, IMigrationTask {

  private static final int DATABASE_VERSION = 15;

  @Override
  public List<String> getTableCreationQueries() {
    Context context = App.getContext();
    final List<String> queryList = new ArrayList<String>();
    // The statements are read through the App context on each call, so no list is held between
    // calls.
    queryList.add(context.getText(R.string.create_table_transform_info).toString());
    queryList.add(context.getText(R.string.create_table_transform_values).toString());
    return queryList;
  }

  @Override
  public List<String> getTableNameList() {
    final List<String> tableList = new ArrayList<String>();
    tableList.add("transrorm_values_table");
    tableList.add("transform_info_table");
    return tableList;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop comes first so the creation statements run against a database without these tables.
    for (String tableName : getTableNameList()) {
      db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    for (String query : getTableCreationQueries()) {
      db.execSQL(query);
    }
  }

  @Override
  public String getDatabaseName() {
    // The same name BaseMapTransformDAO returns, so the DAOs work on the database this class
    // describes.
    return "skiresort_db";
  }

  @Override
  public int getDatabaseVersion() {
    return DATABASE_VERSION;
  }

  @Override
  public IMigrationTask getMigrationTask() {
    return this;
  }
}
