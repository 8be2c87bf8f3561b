/*
 * Holds the tracking preferences kept as a row in the tracker_settings table and converts them to
 * and from database rows. getContentValues writes each field under the column names declared by
 * TrackSettingsDao, and initialize reads them back from a cursor positioned on a row. Booleans are
 * stored as 1 or 0 integers. Fields start with defaults, so an instance that was never loaded
 * still carries usable values.
 */
package com.ls.skiresort.domain.settings;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.profile.Profile;

public class TrackSettings extends AbstractEntity<Long> {
    private static final int BATTERY_LEVEL_DEFAULT_VALUE = 30;
    private static final int RUN_DEFAULT_VALUE = 45;

    /**
     * Mirror of the entity id written to the _id column; it stays 0 until setId is called with a
     * non-null id.
     */
    private long mId;
    private boolean stopStationary = false;
    private boolean stopOutsideResort = true;
    private Integer batteryLevel = BATTERY_LEVEL_DEFAULT_VALUE;
    private double runThreshold = RUN_DEFAULT_VALUE;
    private String measurementSystem;

    /**
     * Booleans go out as 1 or 0 through boolToInt, and a null measurementSystem or batteryLevel is
     * written as SQL NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", mId);
        values.put(TrackSettingsDao.STOP_STATIONARY, boolToInt(stopStationary));
        values.put(TrackSettingsDao.STOP_OUTSIDE_RESORT, boolToInt(stopOutsideResort));
        values.put(TrackSettingsDao.BATTERY_LEVEL_COLUMN, batteryLevel);
        values.put(TrackSettingsDao.RUN_THRESHOLD, runThreshold);
        values.put(TrackSettingsDao.MEASUREMENT_SYSTEM, measurementSystem);


        return values;
    }

    @Override
    public void initialize(final Cursor cursor) {
        // Indexes are looked up by name, so the query's column order does not matter.
        final int idPos = cursor.getColumnIndex("_id");
        final int stopStationaryPos = cursor.getColumnIndex(TrackSettingsDao.STOP_STATIONARY);
        final int stopOutsideResortPos = cursor.getColumnIndex(TrackSettingsDao.STOP_OUTSIDE_RESORT);
        final int batteryPos = cursor.getColumnIndex(TrackSettingsDao.BATTERY_LEVEL_COLUMN);
        final int runTrackingPos = cursor.getColumnIndex(TrackSettingsDao.RUN_THRESHOLD);
        final int measurementSystemPos = cursor.getColumnIndex(TrackSettingsDao.MEASUREMENT_SYSTEM);


        setId(cursor.getLong(idPos));
        setStopStationary(intToBool(cursor.getInt(stopStationaryPos)));
        setStopOutsideResort(intToBool(cursor.getInt(stopOutsideResortPos)));
        setBatteryLevel(cursor.getInt(batteryPos));
        setRunThreshold(cursor.getDouble(runTrackingPos));
        setMeasurementSystem(cursor.getString(measurementSystemPos));
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    @Override
    public void setId(final Long id) {
        super.setId(id);
        // A null id is stored here as 0, while the null itself is still passed to the superclass.
        mId = id != null ? id : 0;
    }

    public void setStopStationary(final boolean stopStationary) {
        this.stopStationary = stopStationary;
    }

    public boolean isStopStationary() {
        return stopStationary;
    }

    public void setBatteryLevel(final Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setRunThreshold(final double runThreshold) {
        this.runThreshold = runThreshold;
    }

    public double getRunThreshold() {
        return runThreshold;
    }

    public void setMeasurementSystem(final String measurementSystem) {
        this.measurementSystem = measurementSystem;
    }

    public String getMeasurementSystem() {
        return measurementSystem;
    }

    public void setStopOutsideResort(final boolean stopOutsideResort) {
        this.stopOutsideResort = stopOutsideResort;
    }

    public boolean isStopOutsideResort() {
        return stopOutsideResort;
    }


    /**
     * Maps the stored text case-sensitively: "imperial" gives IMPERIAL and "metric" gives METRIC,
     * while null or any other text, such as "Metric", falls through to AUTODETECT.
     */
    public Profile.UnitsType getUserSelectedMetricSystem() {
        if (measurementSystem != null) {
            switch (measurementSystem) {
                case "imperial":
                    return Profile.UnitsType.IMPERIAL;
                case "metric":
                    return Profile.UnitsType.METRIC;
            }
        }

        return Profile.UnitsType.AUTODETECT;
    }


    private static int boolToInt(boolean val) {
        return val ? 1 : 0;
    }

    /**
     * Any positive value reads as true; 0 and negative values read as false.
     */
    private static boolean intToBool(int val) {
        return val > 0;
    }
}
