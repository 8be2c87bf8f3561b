package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Access to one registered database. Calls to open and close come in pairs and may nest; a
 * transaction belongs to the thread that began it.
 */
public interface ILAPIDBFacade {

    void open();

    void close();

    void beginTransactions();

    void setTransactionSuccesfull();

    void endTransactions();

    /**
     * Runs a raw SELECT; the caller closes the cursor.
     */
    Cursor query(String sql, String[] selectionArgs);

    long insert(String table, ContentValues values);

    int update(String table, String whereClause, ContentValues values);

    int update(String table, String whereClause, String[] whereArgs, ContentValues values);

    int delete(String table, String whereClause);

    int delete(String table, String whereClause, String[] whereArgs);

    boolean containsRecord(String table, String selection, String[] columns);

    boolean containsRecord(String table, String selection, String[] selectionArgs, String[] columns);
}
