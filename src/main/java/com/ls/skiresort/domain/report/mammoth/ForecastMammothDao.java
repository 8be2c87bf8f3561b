/*
 * Gives the generic DAO base the table, database, key column and id lookup for ForecastMammoth
 * rows, and adds a query for every forecast of one conditions record.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class ForecastMammothDao extends AbstractEntityDAO<ForecastMammoth, Long> {
    protected String getTableName() {
        return "table_forecast_mammoth";
    }

    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    /**
     * Binds the key to the "_id = ?" placeholder; a null key throws NullPointerException.
     */
    @Override
    protected String[] getSearchConditionArguments( Long aLong ) {
        return new String[]{aLong.toString()};
    }

    @Override
    protected ForecastMammoth newInstance() {
        return new ForecastMammoth();
    }


    @Override
    public long saveData( final ForecastMammoth t ) {
        return super.saveData( t );
    }

    /**
     * The conditions id is concatenated into the where clause; as a long it only produces digits,
     * e.g. 12 gives "condition_id=12".
     */
    public List<ForecastMammoth> getAll(long conditionId) {
        return getData("condition_id=" + conditionId, null);
    }
}
