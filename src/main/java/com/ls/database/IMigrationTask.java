package com.ls.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a database written by an older version of the app to the current version.
 */
public interface IMigrationTask {

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
