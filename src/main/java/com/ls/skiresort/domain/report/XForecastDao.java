/*
 * Binds Forecast to the table_xforecast table of the trail_tap database, with icon as both the key
 * column and the search condition.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.AbstractEntityDAO;

public class XForecastDao extends AbstractEntityDAO<Forecast, Integer> {

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_xforecast";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"icon"};
    }

    @Override
    protected String getSearchCondition() {
        return "icon = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Integer item) {
        // The icon value is passed as text to fill the placeholder in "icon = ?".
        return new String[]{item.toString()};
    }

    @Override
    protected Forecast newInstance() {
        return new Forecast();
    }

    @Override
    public long saveData(Forecast item) {
        return super.saveData(item);
    }
}
