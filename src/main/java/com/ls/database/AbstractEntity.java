package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of a table: written through its ContentValues and read back from a cursor positioned on
 * the row.
 *
 * @param <K> type of the key
 */
public abstract class AbstractEntity<K> {

    protected K id;

    public K getId() {
        return id;
    }

    public void setId(K id) {
        this.id = id;
    }

    public abstract ContentValues getContentValues();

    public abstract void initialize(Cursor cursor);
}
