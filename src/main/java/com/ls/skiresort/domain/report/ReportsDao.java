/*
 * Binds Report to the table_reports table of the trail_tap database, keyed and looked up by _id.
 * It adds a query that selects reports by map id and report name.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class ReportsDao extends AbstractEntityDAO<Report, Long> {

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_reports";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected Report newInstance() {
        return new Report();
    }

    public List<Report> getReports(String mapId, String resortName) {
        List<Report> result = new ArrayList<>();
        // Both values are quote-escaped before they go into the WHERE clause, and the empty list
        // above is replaced by whatever getData returns.
        result = getData("map_id='" + escape(mapId) + "' and report_name='" + escape(resortName) + "'", null);
        return result;
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal.
    private static String escape(String value) {
        // String.valueOf turns a null into the text "null", so a null argument matches rows
        // holding that literal word. Quotes are doubled, so it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public long saveData(Report item) {
        long result = super.saveData(item);

        return result;
    }
}
