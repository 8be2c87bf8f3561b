/*
 * Stores the powder-alert settings, an alert flag, a depth and a time string, as one database row.
 * getContentValues writes the fields to the _id, alert_me, depth and time columns, and initialize
 * reads them back from a Cursor in the same layout.
 */
package com.ls.skiresort.domain.profile;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Powder extends AbstractEntity<Long> {
    private boolean alertMe = false;
    /**
     * New instances start with alerts off, this depth and 07:00 until initialize or the setters
     * replace them.
     */
    private double depth = 15.24;
    private long mId;
    private String time = "07:00";


    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        // Uses the entity id when one is set and falls back to mId otherwise.
        cv.put("_id", getId() != null ? getId() : mId);
        cv.put("alert_me", alertMe);
        cv.put("depth", depth);
        cv.put("time", time);

        return cv;
    }

    @Override
    public void initialize(Cursor cursor) {
        int idColumn = cursor.getColumnIndex("_id");
        int alertMeColumn = cursor.getColumnIndex("alert_me");
        int depthColumn = cursor.getColumnIndex("depth");
        int timeColumn = cursor.getColumnIndex("time");

        setId(cursor.getLong(idColumn));
        int balertme = cursor.getInt(alertMeColumn);
        // ContentValues stored the boolean as an integer, so 1 reads as true and any other value
        // as false.
        alertMe = (balertme == 1 ? true : false);
        depth = cursor.getDouble(depthColumn);
        time = cursor.getString(timeColumn);
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    @Override
    public void setId(Long id) {
        super.setId(id);
    }

    public boolean isAlertMe() {
        return alertMe;
    }

    public void setAlertMe(boolean alertMe) {
        this.alertMe = alertMe;
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }



}
