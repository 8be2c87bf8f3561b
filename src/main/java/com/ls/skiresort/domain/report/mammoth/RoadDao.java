/*
 * Gives the generic DAO base the table, database, key column and id lookup for Road rows, and adds
 * a query for every road of one conditions record.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

class RoadDao extends AbstractEntityDAO<Road, Long> {
    protected String getTableName() {
        return "table_road";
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
    protected Road newInstance() {
        return new Road();
    }


    @Override
    public long saveData( final Road t ) {
        return super.saveData( t );
    }

    /**
     * The conditions id is concatenated into the where clause, e.g. 12 gives "condition_id=12"; a
     * long cannot add other SQL text.
     */
    public List<Road> getAll(long conditionId) {
        return getData("condition_id=" + conditionId, null);
    }
}
