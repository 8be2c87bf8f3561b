/*
 * Binds map-filter rows to the table_map_filter table in the trail_tap database, keyed by _id, for
 * the generic entity DAO it extends. It also adds a query that lists the distinct map ids that
 * already have filter rows, which MapFilterProxy uses to skip maps that were seeded before.
 */
package com.ls.skiresort.domain.mapfilter;

import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.ArrayList;
import java.util.List;

public class MapFilterDao extends AbstractEntityDAO<MapFilterVO, Long> {

    @Override
    protected String[] getSearchConditionArguments(Long idToFind) {

        // A null id is bound as "0", so the _id = ? condition still gets its one argument.
        if (idToFind == null) {
            return new String[]{"0"};
        }

        return new String[]{idToFind.toString()};
    }

    @Override
    protected MapFilterVO newInstance() {
        return new MapFilterVO();
    }

    @Override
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

    @Override
    protected String getTableName() {
        return "table_map_filter";
    }

    public List<String> getStoredMapIds(){

        ILAPIDBFacade facade = getFacade();

        // The facade is opened here rather than by a caller, and it is closed only after the
        // cursor is closed.
        facade.open();


        List<String>  mapIds = new ArrayList<String>();
        String query = "SELECT DISTINCT map_id FROM " + getTableName();
        Cursor cursor = getFacade().query(query , null);

        // On an empty table moveToFirst is false, so an empty list is returned.
        for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()){

            mapIds.add(cursor.getString(0));
        }

        cursor.close();

        facade.close();

        return mapIds;
    }
}
