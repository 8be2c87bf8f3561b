/*
 * Reads and writes map photos in table_photos of the trail_tap database, keyed by _id. Lookups by
 * id or by map id build their WHERE text inline and hand it to the base DAO. clearData(mapId)
 * deletes one map's rows so PhotosProxy can replace them. selectPhotosByDate runs a query stored
 * as a string resource.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.R;

import java.util.List;

public class PhotoDao extends AbstractEntityDAO<Photo, Long> {
    @Override
    protected String[] getSearchConditionArguments(Long aLong) {
        return new String[]{aLong.toString()};
    }

    @Override
    protected Photo newInstance() {
        return new Photo();
    }

    public Photo getPhoto(long id) {
        List<Photo> data = getData("_id = " + id, null);
        // Returns the first matching row, or null when no row has this id.
        return data.size() > 0 ? data.get(0) : null;
    }

    public List<Photo> getPhotos(String mapId) {
        // quotes are doubled so the id stays inside the SQL string literal
        String searchCondition = "map_id='" + (mapId == null ? null : mapId.replace("'", "''")) + "'";
        // With a null mapId the condition reads map_id='null', which matches the text null rather
        // than SQL NULL rows.
        return getData(searchCondition, null);
    }

    public List<Photo> selectPhotosByDate() {
        String sql = getSqlQuery(R.string.select_photos_by_date);
        return getDataBySqlQuerySafe(sql, null);
    }

    @Override
    public long saveData(Photo data) {
        return super.saveData(data);
    }

    public void clearData(String mapId) {
        // Uses the same condition as getPhotos, so it deletes exactly the rows that call would
        // return.
        String searchCondition = "map_id='" + (mapId == null ? null : mapId.replace("'", "''")) + "'";
        getFacade().delete(getTableName(), searchCondition);
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] { "_id" };
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return "table_photos";
    }

}
