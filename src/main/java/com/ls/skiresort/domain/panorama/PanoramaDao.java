/*
 * Gives the generic entity DAO the table, database and _id key for panorama rows. It also adds
 * lookups by id and by map id, plus a delete of every row for one map. PanoramasProxy opens the
 * facade around each call to these methods.
 */
package com.ls.skiresort.domain.panorama;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

public class PanoramaDao extends AbstractEntityDAO<Panorama, Long> {

    @Override
    protected String[] getSearchConditionArguments(Long aLong) {
        // The id must not be null, since toString on null throws NullPointerException.
        return new String[]{aLong.toString()};
    }

    @Override
    protected Panorama newInstance() {
        return new Panorama();
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String [] {"_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return "table_panoramas";
    }

    public Panorama getPanorama ( long id) {


        String query = "_id = " + id;
        List<Panorama> panoramas = getData(query, null);

        Panorama  panorama = null;

        // Returns the first matching row, or null when no panorama has that id.
        if (panoramas.size() > 0) {
            panorama = panoramas.get(0);
        }

        return panorama;
    }

    @Override
    public long saveData(Panorama dataToSave){

        return super.saveData(dataToSave);
    }

    public List<Panorama> getPanoramas (String mapId) {

       // single quotes are doubled so the value stays a literal
       String condition = "map_id='" + String.valueOf(mapId).replace("'", "''") + "'";

        return getData(condition, null);
    }

    public void clearData (String mapId){

        // Quotes are escaped the same way as in getPanoramas, and every row for the map is
        // deleted.
        String condition = "map_id='" + String.valueOf(mapId).replace("'", "''") + "'";

        getFacade().delete(getTableName(), condition);
    }
}
