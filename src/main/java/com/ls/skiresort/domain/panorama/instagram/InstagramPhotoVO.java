/*
 * Maps one stored Instagram image, with its url, pixel size and time, to and from a row.
 * getContentValues and initialize use the same column names, so the two methods must be kept in
 * step.
 */
package com.ls.skiresort.domain.panorama.instagram;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Row of the "instagram" table: one stored Instagram image.
 */
public class InstagramPhotoVO extends AbstractEntity<Long> {

    private String url;
    /**
     * Primitive ints, so an image whose size was never set is written as 0 rather than NULL.
     */
    private int width;
    private int height;
    /**
     * Written and read as a long through getLong, so the full 64-bit value survives the round
     * trip.
     */
    private long time;

    @Override
    public ContentValues getContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("_id", getId());
        cv.put("url", url);
        cv.put("width", width);
        cv.put("height", height);
        cv.put("time", time);
        return cv;
    }

    @Override
    public void initialize(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        url = cursor.getString(cursor.getColumnIndex("url"));
        width = cursor.getInt(cursor.getColumnIndex("width"));
        height = cursor.getInt(cursor.getColumnIndex("height"));
        time = cursor.getLong(cursor.getColumnIndex("time"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
