/*
 * Stores BeaconClass in the beacons table, keyed by _id, through the generic DAO base. It adds no
 * queries of its own, so BeaconProxy relies on the base's save and read methods.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;

/**
 * Beacon data access object
 * <p/>
 */
public class BeaconDao extends AbstractEntityDAO<BeaconClass, Long> {

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_beacons";
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long key) {
        return new String[]{key.toString()};
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected BeaconClass newInstance() {
        return new BeaconClass();
    }
}
