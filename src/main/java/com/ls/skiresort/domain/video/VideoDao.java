/*
 * Maps Video records to the table_videos table of the trail_tap database through the inherited
 * DAO, keyed on _id. Rows are found by id with the number put straight into the where clause, by
 * map with the map id passed through sqlEscapeString, or by a query held in a string resource.
 * VideosProxy opens and closes the database facade around most of these calls.
 */
package com.ls.skiresort.domain.video;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.R;

import java.util.List;

public class VideoDao extends AbstractEntityDAO<Video, Long> {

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
    protected String[] getSearchConditionArguments(Long id) {
        // The id must be non-null, because toString is called on it directly.
        String[] args = {id.toString()};
        return args;
    }

    @Override
    protected Video newInstance() {
        return new Video();
    }

    public Video getVideo(long id) {
        String whereClause = "_id = " + id;
        List<Video> data = getData(whereClause, null);
        // Yields the first matching row, or null when none matches.
        return data.size() > 0 ? data.get(0) : null;
    }

    public List<Video> getVideos(String mapID) {
        // String.valueOf turns a null mapID into the text "null", so such a call matches rows
        // whose map_id is that string, not rows where it is SQL NULL.
        String where = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapID));
        return getData(where, null);
    }

    public List<Video> selectVideosByDate() {
        String query = getSqlQuery(R.string.select_videos_by_date);
        return getDataBySqlQuerySafe(query, null);
    }

    @Override
    protected String getTableName() {
        return "table_videos";
    }

    @Override
    public long saveData(Video data) {
        return super.saveData(data);
    }

    public void clearData(final String mapId) {
        String where = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapId));
        // Removes every row of the given map, using the same escaped clause as getVideos, so
        // save-after-clear replaces exactly the rows that a read returns.
        getFacade().delete(getTableName(), where);
    }

}
