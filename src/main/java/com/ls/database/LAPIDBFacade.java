/*
 * Routes every table operation of one registered database through a single SQLiteOpenHelper: each
 * method fetches the writable database from the helper, which creates or upgrades the file through
 * the DBInfo the first time it is asked. open() is only that fetch and close() is empty. The
 * connection is closed by shutdown() alone, which LAPIDBRegister calls on a facade it replaces.
 */
package com.ls.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Facade over one SQLite database described by a DBInfo. The file is created or migrated on the
 * first open. The connection then stays open for the life of the process, so close() only ends
 * the caller's use of it and cursors handed out earlier remain readable.
 */
class LAPIDBFacade implements ILAPIDBFacade {

    private final Helper helper;
    private final Context context;

    LAPIDBFacade(Context context, DBInfo info) {
        this.context = context;
        this.helper = new Helper(context, info);
    }

    Context getContext() {
        return context;
    }

    /**
     * After the first call, getWritableDatabase returns the connection the helper already holds,
     * so every method can call this instead of keeping its own reference.
     */
    private SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public void open() {
        getDatabase();
    }

    @Override
    public void close() {
    }

    void shutdown() {
        helper.close();
    }

    @Override
    public void beginTransactions() {
        getDatabase().beginTransaction();
    }

    /**
     * Marks success only when a transaction is open, so a call with none open does nothing instead
     * of making SQLite throw.
     */
    @Override
    public void setTransactionSuccesfull() {
        SQLiteDatabase db = getDatabase();
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * The inTransaction check lets the DAO's finally block call this even when beginTransactions
     * failed; if success was never marked, endTransaction rolls the work back.
     */
    @Override
    public void endTransactions() {
        SQLiteDatabase db = getDatabase();
        if (db.inTransaction()) {
            db.endTransaction();
        }
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    @Override
    public long insert(String table, ContentValues values) {
        // insertOrThrow raises an SQLException on failure instead of returning -1 as insert does,
        // so callers never receive a failed row id.
        return getDatabase().insertOrThrow(table, null, values);
    }

    @Override
    public int update(String table, String whereClause, ContentValues values) {
        return update(table, whereClause, null, values);
    }

    @Override
    public int update(String table, String whereClause, String[] whereArgs, ContentValues values) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause) {
        return delete(table, whereClause, null);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public boolean containsRecord(String table, String selection, String[] columns) {
        return containsRecord(table, selection, null, columns);
    }

    @Override
    public boolean containsRecord(String table, String selection, String[] selectionArgs, String[] columns) {
        // The limit "1" stops the query at the first match; moveToFirst is true only when some row
        // matched, and the cursor is closed whether or not one did.
        Cursor cursor = getDatabase().query(table, columns, selection, selectionArgs, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        private final DBInfo info;

        Helper(Context context, DBInfo info) {
            // The null factory gives default cursors; the helper compares this version with the
            // one stored in the file to choose between onCreate and onUpgrade.
            super(context, info.getDatabaseName(), null, info.getDatabaseVersion());
            this.info = info;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Statements run in list order, so a statement that refers to another table must come
            // after the one that creates it.
            for (String query : info.getTableCreationQueries()) {
                db.execSQL(query);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade goes to the DBInfo's migration task, and SQLiteOpenHelper records
            // newVersion in the file once this returns.
            info.getMigrationTask().onUpgrade(db, oldVersion, newVersion);
        }
    }
}
