/*
 * Configures the generic DAO for TrackSettings: the trail_tap database, the tracker_settings
 * table, lookups by _id, and fresh TrackSettings instances to fill from rows.
 */
package com.ls.skiresort.domain.settings;

import com.ls.database.AbstractEntityDAO;

public class TrackSettingsDao extends AbstractEntityDAO<TrackSettings, Long> {
    private static final String TABLE_NAME = "tracker_settings";

    /**
     * Column names shared with TrackSettings, which reads and writes its fields under these keys;
     * RUN_THRESHOLD maps to the run_tracking column and BATTERY_LEVEL_COLUMN to
     * stop_battery_value.
     */
    public static final String STOP_STATIONARY = "stop_stationary";
    public static final String STOP_OUTSIDE_RESORT = "stop_outside_resort";
    public static final String RUN_THRESHOLD = "run_tracking";
    public static final String MEASUREMENT_SYSTEM = "measurement_system";
    public static final String BATTERY_LEVEL_COLUMN = "stop_battery_value";

    private static final String[] KEY_COLUMNS = {"_id"};
    private static final String SEARCH_CONDITION = "_id = ?";

    @Override
    protected String[] getSearchConditionArguments(final Long param) {
        // Fills the single ? in SEARCH_CONDITION with the id's decimal text.
        return new String[]{param.toString()};
    }

    @Override
    protected TrackSettings newInstance() {
        return new TrackSettings();
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {
        return KEY_COLUMNS;
    }

    @Override
    protected String getSearchCondition() {
        return SEARCH_CONDITION;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
