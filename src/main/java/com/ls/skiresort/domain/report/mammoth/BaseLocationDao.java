/*
 * Gives the generic DAO base the table, database, key column and id lookup it needs for
 * BaseLocation rows, and adds a query for all entries of one snow report.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class BaseLocationDao extends AbstractEntityDAO<BaseLocation, Long> {
    protected String getTableName() {
        return "table_base_location";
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
     * Binds the key to the single placeholder in "_id = ?"; a null key throws NullPointerException
     * at toString.
     */
    @Override
    protected String[] getSearchConditionArguments( Long aLong ) {
        return new String[]{aLong.toString()};
    }

    @Override
    protected BaseLocation newInstance() {
        return new BaseLocation();
    }


    @Override
    public long saveData( final BaseLocation t ) {
        return super.saveData( t );
    }

    /**
     * The id is concatenated into the where clause rather than bound; because it is a long, the
     * text holds only digits and a minus sign, e.g. 7 gives "snow_report_id=7".
     */
    public List<BaseLocation> getAll(long snowReportId) {
        return getData("snow_report_id=" + snowReportId, null);
    }
}
