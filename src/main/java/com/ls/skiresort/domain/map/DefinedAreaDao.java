/*
 * Stores DefinedAreaVO rows in table_defined_area of the trail_tap database through
 * AbstractEntityDAO, keyed and looked up by _id. It adds reads and deletes limited to one map_id,
 * and a read of the whole table.
 */
package com.ls.skiresort.domain.map;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class DefinedAreaDao extends AbstractEntityDAO<DefinedAreaVO, Integer> {

    @Override
    protected String[] getSearchConditionArguments(Integer integer) {
        return new String[] {integer.toString()};
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {

        return new String[] {"_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected DefinedAreaVO newInstance() {

        return new DefinedAreaVO();
    }

    @Override
    protected String getTableName() {

        return "table_defined_area";
    }

    public List<DefinedAreaVO> getDefinedAreas(String mapId) {
        // The map id is quoted by sqlEscapeString; a null id becomes the text null and matches
        // only rows whose map_id is that string.
        return getData("map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapId)), null);
    }

    @Override
    public long saveData(DefinedAreaVO entities) {
        return super.saveData(entities);
    }

    public void clearData(String mapId) {
        String condition = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapId));
        getFacade().delete(getTableName(), condition);
    }

    public List<DefinedAreaVO> getDefinedAreas() {

        List<DefinedAreaVO> result = new ArrayList<DefinedAreaVO>();
        // GROUP BY _id yields at most one row per id across all maps.
        String query = "SELECT * FROM "
                + getTableName() + " GROUP BY "
                + "_id";

        Cursor data = getFacade().query(query, null);
        // moveToFirst is false on an empty result, so an empty table gives an empty list; the flag
        // stays true while a row is available.
        boolean isEndReached = data.moveToFirst();
        while (isEndReached) {
            DefinedAreaVO profile = new DefinedAreaVO();
            profile.initialize(data);
            result.add(profile);
            isEndReached = data.moveToNext();
        }
        data.close();

        return result;
    }
}
