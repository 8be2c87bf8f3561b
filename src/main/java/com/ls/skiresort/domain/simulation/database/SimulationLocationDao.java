/*
 * Reads recorded locations from the locations table of the simulation database as
 * ExtendedLocationVO objects, either as an open cursor for streaming replay or as a full list.
 * Rows come back in ascending tracking_time order, which SimulationManager uses to compute the
 * delay between consecutive rows.
 */
package com.ls.skiresort.domain.simulation.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;

import java.util.List;

public class SimulationLocationDao extends AbstractEntityDAO<ExtendedLocationVO, Long> {
    public static final String LOCATION_TABLE_NAME = "locations";

    @Override
    protected String[] getSearchConditionArguments(final Long param) {
        return new String[] {String.valueOf(param)};
    }

    @Override
    protected ExtendedLocationVO newInstance() {
        return new ExtendedLocationVO();
    }

    @Override
    public String getDatabaseName() {
        return SimulationDatabaseInfo.DATABASE_NAME;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"tracking_time"};
    }

    @Override
    protected String getSearchCondition() {
        return "run_id = ?";
    }

    @Override
    protected String getTableName() {
        return LOCATION_TABLE_NAME;
    }

    @Override
    public void saveOrUpdate(final ExtendedLocationVO entity) {
        throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
    }

    /**
     * The caller owns the returned cursor and must close it, as SimulationManager does with
     * closeCursor after its replay loop.
     */
    public AbstractEntityDAO<ExtendedLocationVO, Long>.EntityCursor getLocationsSafe() {
        return getCursorBySqlQuerySafe(getLocationsQuery(), null);
    }

    /**
     * Loads every row at once, so memory use grows with the table, unlike the streaming cursor.
     */
    public List<ExtendedLocationVO> getAllLocationsSafe() {
        return getDataBySqlQuerySafe(getLocationsQuery(), null);
    }

    private String getLocationsQuery() {
        return "SELECT * from " + getTableName() + " ORDER BY tracking_time";
    }
}
