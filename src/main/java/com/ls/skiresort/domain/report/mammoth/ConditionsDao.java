/*
 * Gives the generic DAO base the table, database, key column and id lookup it needs for Conditions
 * rows; reads go through the base class by _id.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

class ConditionsDao extends AbstractEntityDAO<Conditions, Long> {
    protected String getTableName() {
        return "table_conditions";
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
    protected Conditions newInstance() {
        return new Conditions();
    }


    @Override
    public long saveData( final Conditions t ) {
        return super.saveData( t );
    }

}
