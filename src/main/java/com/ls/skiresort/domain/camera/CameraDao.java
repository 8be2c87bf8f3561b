/*
 * Stores Camera entities in the cameras table and supplies the table name, _id key and id lookup
 * that the generic entity DAO base works from. It adds lookups by id and by map id, and a delete
 * by map id. These methods build WHERE clauses as text, quoting the map id with sqlEscapeString
 * before appending it. CamerasProxy opens the database facade around getCamera and getReports.
 */
package com.ls.skiresort.domain.camera;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.R;

import java.util.List;

public class CameraDao extends AbstractEntityDAO<Camera, Long> {


    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_cameras";
    }

    @Override
    protected String getSearchCondition() {
        // The "?" is filled from getSearchConditionArguments, so it must stay in step with that
        // method and with getKeyColumns.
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
    protected Camera newInstance() {
        return new Camera();
    }

    /**
     * Checks whether a camera with the given id is stored.
     *
     * @param camId - camera id.
     * @return <b>true</b> if the record exists.
     */
    boolean contains(long camId) {
        // camId is a long, so the clause holds only digits, e.g. 42 gives "_id=42".
        final String selection = "_id=" + camId;
        return getFacade().containsRecord(getTableName(), selection, new String[]{"_id"});
    }

    /**
     * Getting camera by id.
     *
     * @param camId - camera id.
     * @return Camera or null if not found.
     */
    Camera getCamera(long camId) {
        final List<Camera> camerasList = getData("_id = " + camId, null);
        // If several rows match, the first is returned; if none match, null is returned.
        return camerasList.size() > 0 ? camerasList.get(0) : null;
    }

    public List<Camera> getReports(String mapId) {
        // String.valueOf turns a null mapId into the text "null", which is then quoted. Quoting
        // doubles inner quotes, so O'Neil becomes 'O''Neil'.
        String squery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapId));

        return getData(squery, null);
    }

    public List<Camera> selectVideosOrderedByID() {
        // The SQL text comes from a string resource, not from this class.
        return getDataBySqlQuerySafe(getSqlQuery(R.string.select_cameras_ordered_by_id), null);
    }


    @Override
    public long saveData(Camera dataEntity) {
        return super.saveData(dataEntity);
    }

    public void clearData(String mapUUID) {
        // Uses the same escaping as getReports, so clearData deletes exactly the rows that
        // getReports returns for the same map id.
        String squery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapUUID));
        ILAPIDBFacade facade = getFacade();
        facade.delete(getTableName(), squery);
    }


}
