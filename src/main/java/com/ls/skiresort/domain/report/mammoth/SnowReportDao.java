/*
 * Gives the generic DAO base the table, database, key column and id lookup for SnowReport rows;
 * reads go through the base class by _id.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

class SnowReportDao extends AbstractEntityDAO<SnowReport, Long> {
    protected String getTableName() {
        return "table_snow_report";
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
    protected SnowReport newInstance() {
        return new SnowReport();
    }


    @Override
    public long saveData( final SnowReport t ) {
        return super.saveData( t );
    }

}
