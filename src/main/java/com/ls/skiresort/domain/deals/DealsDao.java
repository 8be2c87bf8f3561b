/*
 * Stores Deals in the deals table, keyed by _id, and adds helpers for the new flag: one counts
 * rows with isNew=1 and one resets all of them to 0. These two helpers open and close the facade
 * themselves. getDeals opens nothing and relies on the caller, as DealsProxy does.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public class DealsDao extends AbstractEntityDAO<Deals, Long> {

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_deals";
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
    protected Deals newInstance() {
        return new Deals();
    }

    Deals getDeals(long id) {
        final List<Deals> dealses = getData("_id = " + id, null);
        // If several rows match, the first is returned; if none match, null is returned.
        return dealses.size() > 0 ? dealses.get(0) : null;
    }

    public int getNewDealsCountSafe() {
        // count(*) always yields one row, so moveToFirst lands on it and column 0 holds the count,
        // which is 0 for an empty table.
        final String query = "select count(*) from " + getTableName() + " where isNew=1";
        final ILAPIDBFacade facade = getFacade();
        int countResult = 0;
        try {
            facade.open();
            Cursor cursor = facade.query(query, null);
            cursor.moveToFirst();
            countResult = cursor.getInt(0);
            cursor.close();
        } finally {
            facade.close();
        }
        return countResult;
    }

    public void clearNewDeals() {
        final ILAPIDBFacade facade = getFacade();

        ContentValues values = new ContentValues();
        values.put("isNew", 0);
        // Only rows still flagged new are rewritten, e.g. with 3 new deals among 10, only those 3
        // rows change.
        final String where = "isNew=1";
        try {
            facade.open();
            facade.update(getTableName(), where, values);
        } finally {
            facade.close();
        }
    }
}
