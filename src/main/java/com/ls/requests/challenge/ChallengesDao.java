/*
 * Data access for the "challenges" table in the "trail_tap" database, keyed by "_id", built on
 * AbstractEntityDAO. Its queries filter by the completion, pending and active flags. They also
 * compare date and date_end with CentralTimer's current time, where a date_end of 0 means the
 * challenge has no end. update refreshes an existing row's descriptive columns without touching
 * its progress columns, and inserts the row when none exists.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.List;

public class ChallengesDao extends AbstractEntityDAO<ChallengeVO, Long> {

    @Override
    protected ChallengeVO newInstance() {
        return new ChallengeVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[] {id.toString()};
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return "challenges";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    /**
     * The id is numeric, so it is concatenated into the condition directly. Returns the first
     * match, or null when there is none.
     */
    public ChallengeVO getChallenges(long id) {
        List<ChallengeVO> challenges = getData("_id = " + id, null);
        return challenges.size() > 0 ? challenges.get(0) : null;
    }

    public List<ChallengeVO> getActiveChallenges() {
        String now = String.valueOf(CentralTimer.currentTimeMillis());
        String[] args = new String[] {now, now};
        // Completed challenges are always included; the rest must have started, not yet ended, and
        // be active. Both placeholders get the same timestamp. For example, with now=1000,
        // date=900, date_end=0 and active=1, the row is included.
        return getData("completed = 1 OR (date <= ? AND (date_end = 0 OR date_end >=?) AND active = 1)", args);
    }

    /**
     * Gets Uncompleted challenges that are available in the current time only
     */
    public List<ChallengeVO> getUncompletedChallenges() {
        String now = String.valueOf(CentralTimer.currentTimeMillis());
        String[] args = new String[] {now, now};
        return getData("date <= ? AND (date_end = 0 OR date_end >=?) AND active = 1 AND completed = 0 ORDER BY date DESC", args);
    }

    public List<ChallengeVO> getPendingChallenges() {
        return getData("pending = 1", null);
    }

    /**
     * Gets challenges that have not started yet and have not ended.
     */
    public List<ChallengeVO> getUpcomingChallenges() {
        String now = String.valueOf(CentralTimer.currentTimeMillis());
        String[] args = new String[] {now, now};
        // Selects challenges starting after now that have no end or an end not yet passed. The
        // active flag is not checked here.
        return getData("date > ? AND (date_end = 0 OR date_end >=?)", args);
    }

    public List<ChallengeVO> getCompletedChallenges() {
        return getData("completed = 1 ORDER BY date_completed DESC", null);
    }

    public int getCompletedChallengesCount() {
        String query = "SELECT COUNT(*) AS challenges_count FROM " + getTableName() + " WHERE completed = 1";
        Cursor cursor = getFacade().query(query, null);
        int count = 0;
        // The count stays 0 when the query yields no row, and the cursor is closed in either case.
        if(cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("challenges_count"));
        }
        cursor.close();
        return count;
    }

    public void clearAllUncompletedChallenges() {
        // Deletes every row not yet completed and keeps the completed ones.
        getFacade().delete(getTableName(), "completed = 0");
    }

    public void update(ChallengeVO challenge) {
        ILAPIDBFacade facade = getFacade();
        String condition = "_id = ?";
        String [] param = new String [] {String.valueOf(challenge.getId())};

        // The listed columns are overwritten, while completed, active, pending and date_completed
        // keep their stored values, so locally recorded completion survives a refresh.
        if(facade.containsRecord(getTableName(), condition, param, null)) {
            ContentValues values = new ContentValues();
            values.put("date", challenge.getDate());
            values.put("date_end", challenge.getDateEnd());
            values.put("description", challenge.getDescription());
            values.put("icon_url", challenge.getIconUrl());
            values.put("lat", challenge.getLat());
            values.put("lon", challenge.getLon());
            values.put("metric", challenge.getMetric().getMetric());
            values.put("name", challenge.getName());
            values.put("threshold", challenge.getThreshold());
            values.put("formula", challenge.getFormula());
            facade.update(getTableName(), condition, param, values);
        } else {
            // No row has this id yet, so the whole entity is written through saveData.
            saveData(challenge);
        }

    }

}
