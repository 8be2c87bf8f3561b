/*
 * A photo placed on a map: its title, photo number, x/y position, time and the id of the map it
 * belongs to. getContentValues turns it into a column/value row for the database, and initialize
 * fills it back from a cursor row. Both use the same column names, so a column must be changed in
 * both places. The key lives in the inherited id field.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Photo extends AbstractEntity<Long> {

    /**
     * Boxed types let a field stay null, and ContentValues then stores null for that column.
     */
    private Long     time;
    private String   title;
    private Integer  photoID;
    private Integer  x;
    private Integer  y;
    private String   mapId;

    @Override
    public ContentValues getContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("map_id", mapId);
        cv.put("_id", getId());
        cv.put("title", title);
        cv.put("photo_id", photoID);
        cv.put("x", x);
        cv.put("y", y);
        cv.put("time", time);
        return cv;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Columns are looked up by name, so their order in the query does not matter; a missing
        // column gives index -1.
        final int indexMapId = cursor.getColumnIndex("map_id");
        final int indexId = cursor.getColumnIndex("_id");
        final int indexTitle = cursor.getColumnIndex("title");
        final int indexPhotoId = cursor.getColumnIndex("photo_id");
        final int indexX = cursor.getColumnIndex("x");
        final int indexY = cursor.getColumnIndex("y");
        final int indexTime = cursor.getColumnIndex("time");
        final long id = cursor.getLong(indexId);
        final String title = cursor.getString(indexTitle);
        // These values pass through primitives before the boxed setters, so after initialize none
        // of id, photoID, x, y or time is null; title and mapId can be.
        final int photoId = cursor.getInt(indexPhotoId);
        final int x = cursor.getInt(indexX);
        final int y = cursor.getInt(indexY);
        final long time = cursor.getLong(indexTime);

        mapId = cursor.getString(indexMapId);
        setId(id);
        setTitle(title);
        setPhotoID(photoId);
        setX(x);
        setY(y);
        setTime(time);

    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPhotoID() {
        return photoID;
    }

    public void setPhotoID(Integer photoID) {
        this.photoID = photoID;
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

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
