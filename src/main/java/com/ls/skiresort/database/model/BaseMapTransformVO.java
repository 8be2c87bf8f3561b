/*
 * Writes the id and map id to the columns "id" and "map_id", and reads them back by column name
 * from a cursor positioned on a row.
 */
package com.ls.skiresort.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Row of a map transform table, keyed by its id together with the map id.
 */
public class BaseMapTransformVO extends AbstractEntity<Integer> {

    private String mapId;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // id is an Integer, so a null id puts a null into the "id" column.
        contentValues.put("id", id);
        contentValues.put("map_id", mapId);
        return contentValues;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Both columns are looked up by name, so the query that produced the cursor must select
        // "id" and "map_id".
        id = cursor.getInt(cursor.getColumnIndex("id"));
        mapId = cursor.getString(cursor.getColumnIndex("map_id"));
    }
}
