/*
 * Maps one panorama between an entity object and a database row. getContentValues writes the id,
 * map id, panorama id, title, extension and x and y under fixed column names, and initialize reads
 * them back by those same names. Both methods must change together when a column is added or
 * renamed, or a field silently stops surviving a save and load.
 */
package com.ls.skiresort.domain.panorama;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Row of "table_panoramas": a panorama placed on a map.
 */
public class Panorama extends AbstractEntity<Long> {

    private String mapId;
    private Integer panoramaID;
    private String title;
    private String extension;
    private Integer x;
    private Integer y;

    /**
     * Builds the row from the id and all six fields; any field never set goes in as SQL NULL.
     */
    @Override
    public ContentValues getContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("_id", getId());
        cv.put("map_id", mapId);
        cv.put("panorama_id", panoramaID);
        cv.put("title", title);
        cv.put("extension", extension);
        cv.put("x", x);
        cv.put("y", y);
        return cv;
    }

    /**
     * Expects the cursor already positioned on a row; panoramaID, x and y are read with getInt and
     * autoboxed, so they are non-null afterwards even though their setters accept null.
     */
    @Override
    public void initialize(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        mapId = cursor.getString(cursor.getColumnIndex("map_id"));
        panoramaID = cursor.getInt(cursor.getColumnIndex("panorama_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        extension = cursor.getString(cursor.getColumnIndex("extension"));
        x = cursor.getInt(cursor.getColumnIndex("x"));
        y = cursor.getInt(cursor.getColumnIndex("y"));
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Integer getPanoramaID() {
        return panoramaID;
    }

    public void setPanoramaID(Integer panoramaID) {
        this.panoramaID = panoramaID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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
