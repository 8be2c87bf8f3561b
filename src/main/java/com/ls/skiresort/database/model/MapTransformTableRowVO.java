/*
 * Holds one row of the map transform table: an id kept by the base class plus a byte blob in the
 * "data" column. getContentValues and initialize extend the base versions so the blob is written
 * and read with the base fields.
 */
package com.ls.skiresort.database.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Common vo for working with current table
 */
public class MapTransformTableRowVO extends BaseMapTransformVO {

    private byte[] data;

    public MapTransformTableRowVO(int id, byte[] data) {
        setData(id, data);
    }

    public MapTransformTableRowVO(){
        // Empty row: id -1 and null data until initialize or setData fills it.
        setData(-1, null);
    }

    public void setData(int id, byte[] data) {
        setId(id);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("data", data);
        return contentValues;
    }

    @Override
    public void initialize(Cursor cursor) {
        super.initialize(cursor);
        byte[] data;
        // A missing or unreadable "data" column is caught here and leaves the blob null.
        try {
            data = cursor.getBlob(cursor.getColumnIndex("data"));
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        setData(data);
    }
}
