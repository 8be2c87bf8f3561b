/*
 * Maps one camera between an entity object and a database row. getContentValues builds the row to
 * write, and initialize fills the fields back from a cursor, both using the same column names.
 * Renaming a key in one method but not the other loses that column on a write-then-read round
 * trip.
 */
package com.ls.skiresort.domain.camera;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Row of "table_cameras": a webcam placed on a map.
 */
public class Camera extends AbstractEntity<Long> {

    private String mapId;
    private Integer cameraID;
    private String title;
    private Integer x;
    private Integer y;

    /**
     * Puts the id and the five fields under their column names; a field that is still null is
     * stored as SQL NULL by ContentValues.
     */
    @Override
    public ContentValues getContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("_id", getId());
        cv.put("map_id", mapId);
        cv.put("camera_id", cameraID);
        cv.put("title", title);
        cv.put("x", x);
        cv.put("y", y);
        return cv;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first;
     * the numeric columns come through getInt, so after this call cameraID, x and y hold boxed
     * primitives and are never null.
     */
    @Override
    public void initialize(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        mapId = cursor.getString(cursor.getColumnIndex("map_id"));
        cameraID = cursor.getInt(cursor.getColumnIndex("camera_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        x = cursor.getInt(cursor.getColumnIndex("x"));
        y = cursor.getInt(cursor.getColumnIndex("y"));
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Integer getCameraID() {
        return cameraID;
    }

    public void setCameraID(Integer cameraID) {
        this.cameraID = cameraID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }
}
