/*
 * Maps one location sample to a database row through ContentValues and back from a Cursor, and
 * compares samples by time alone so that a list of them sorts from earliest to latest.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * A recorded location in the "locations" table, ordered by its time.
 */
public class LightLocationVO extends AbstractEntity<Long> implements Comparable<LightLocationVO> {

    /**
     * Stored in the column "tracking_time", not "time"; getContentValues and initialize must use
     * the same column names.
     */
    private long time;
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;

    /**
     * The id is neither put here nor read in initialize, so these values carry only the sample
     * itself.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("tracking_time", time);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("altitude", altitude);
        values.put("speed", speed);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        time = cursor.getLong(cursor.getColumnIndex("tracking_time"));
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
        speed = cursor.getFloat(cursor.getColumnIndex("speed"));
    }

    @Override
    public int compareTo(LightLocationVO another) {
        // Long.compare gives the right sign even where a subtraction of two longs would overflow;
        // two samples with the same time compare as 0.
        return Long.compare(time, another.time);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
