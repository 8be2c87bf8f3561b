package com.ls.utils;

import android.database.Cursor;

/**
 * Reads the columns of the current row in order: the first read takes column 0, the next column 1,
 * and moving to another row starts again at column 0.
 */
public class CursorParser {

    private final Cursor cursor;
    private int column;

    public CursorParser(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToFirst() {
        column = 0;
        return cursor.moveToFirst();
    }

    public boolean moveToNext() {
        column = 0;
        return cursor.moveToNext();
    }

    public int readInt() {
        return cursor.getInt(column++);
    }

    public float readFloat() {
        return cursor.getFloat(column++);
    }

    public void close() {
        cursor.close();
    }
}
