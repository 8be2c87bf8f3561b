/*
 * Data access for run records in table_runs, keyed by _id: lookups by id, by server id and by day,
 * per-day count and top-speed queries, and upload bookkeeping through server_id and migrated. Most
 * methods open the facade, run one query or write and close it, while the Safe-suffixed lookups go
 * through inherited Safe helpers. When a Facebook user is present, the per-day aggregates count
 * only runs linked to that user in table_user_runs. saveOrUpdateRun matches rows by server_id and
 * writes the local _id back into the given run.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

import java.util.ArrayList;
import java.util.List;

public class RunsDAO extends AbstractEntityDAO<RunVO, Long> {
	/**
	 * 24 * 3600 * 1000 = 86400000 ms, below 2^31, so the int product does not overflow.
	 */
	private static final long MILIS_IN_DAY = 24 * 3600 * 1000;
	
	@Override
	protected RunVO newInstance() {
		return new RunVO();	
	}

	@Override
	protected String[] getSearchConditionArguments(Long entityKey) {
		// Pairs with the "_id = ?" search condition: key 42 gives the single argument "42".
		return new String[]{entityKey.toString()};
	}
	
	@Override
	protected long saveData(RunVO entity) {
		long id = super.saveData(entity);
		entity.setId(id);
		return id;
	}
	
	/**
	 * Returns the first match, or null when no row has this _id.
	 */
	public RunVO getRunForIdSafe(Long runId) { 
		List<RunVO> tracks = getDataSafe(runId);
		if(tracks.isEmpty()) {
			return null;
		} else {
			return tracks.get(0);
		}
	}

    /**
     * If several rows share a server id, only the first returned row is used.
     */
    public RunVO getRunForServerIdSafe(Long serverRunId) {
        List<RunVO> params = getDataSafe("server_id = ?", new String[] {Long.toString(serverRunId)});
		if (params.isEmpty()) {
			return null;
		} else {
			return params.get(0);
		}
	}
	
	/**
	 * Both ends are inclusive: a run starting exactly at dayBeginning + 86400000 falls in this day
	 * and in the next.
	 */
	public List<RunVO> getRunsForDaySafe(long dayBeginning) {
		return getDataSafe("timestamp_start BETWEEN ? and ?",
				new String[] { Long.toString(dayBeginning), Long.toString(dayBeginning + MILIS_IN_DAY)});
	}

	public int getRunsCountForDaySafe(long dayBeginning) {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        String maxSpeedSql;
        // With a user present, only runs linked to that Facebook id are counted; otherwise every
        // run in the window counts.
        if (!facebookProxy.isUserEmpty()) {
            maxSpeedSql = "(timestamp_start BETWEEN ? and ?) AND (_id IN (SELECT run_id FROM table_user_runs WHERE facebook_id = " + facebookProxy.getFacebookUser().getId() + "))";
        } else {
            maxSpeedSql = "timestamp_start BETWEEN ? and ?";
        }
        String sql = "select count(*) from " + getTableName() + " where " + maxSpeedSql;
        ILAPIDBFacade iLMAPIDFacade = getFacade();
        try {
			iLMAPIDFacade.open();
			Cursor cursor = iLMAPIDFacade.query(sql, new String[]{
                Long.toString(dayBeginning), Long.toString(dayBeginning + MILIS_IN_DAY)});
			// count(*) always yields exactly one row, 0 when nothing matches, so moveToFirst needs
			// no check.
			cursor.moveToFirst();
			int reuslt = cursor.getInt(0);
			cursor.close();
			return reuslt;
		} finally {
			iLMAPIDFacade.close();
		}
	}

	public float getMaxRunsSpeedForDaySafe(long dayBeginning) {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        String maxSpeedSql;
        if (!facebookProxy.isUserEmpty()) {
            maxSpeedSql = "(timestamp_start BETWEEN ? and ?) AND (_id IN (SELECT run_id FROM table_user_runs WHERE facebook_id = " + facebookProxy.getFacebookUser().getId() + "))";
        } else {
            maxSpeedSql = "timestamp_start BETWEEN ? and ?";
        }
		// max() yields one row, holding NULL when no run matches.
		String sql = "select max(max_speed) from " + getTableName() + " where " + maxSpeedSql;

		ILAPIDBFacade iLMAPIDFacade = getFacade();
		try {
			iLMAPIDFacade.open();
			Cursor cursor = iLMAPIDFacade.query(sql, new String[]{
                Long.toString(dayBeginning), Long.toString(dayBeginning + MILIS_IN_DAY)});
			cursor.moveToFirst();
			float reuslt = cursor.getFloat(0);
			cursor.close();
			return reuslt;
		} finally {
			iLMAPIDFacade.close();
		}
	}
	
    public RunVO getLastUncompletedRunSafe() {
        // Newest incomplete run by start time, or null when every run is completed; the table name
        // is written out here rather than taken from getTableName.
        String sql = "SELECT * from table_runs WHERE completed = 0 ORDER BY timestamp_start DESC LIMIT 1";
        List<RunVO> runs = getDataBySqlQuerySafe(sql, null);
        return runs.isEmpty() ? null : runs.get(0);
    }

	/**
	 * Writes only server_id, and only when a row with the run's _id exists; otherwise nothing is
	 * changed.
	 */
	public void updateServerId(RunVO run) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		final String[] params = {run.getId() + ""};
		if(facade.containsRecord(getTableName(), "_id = ?", params, null)) {
            ContentValues values = new ContentValues();
            values.put("server_id", run.getServerId());
            facade.update(getTableName(), "_id = ?", params, values);
        }
		facade.close();
	}
    
    public List<RunVO> getRunsToUpload() {
        // Runs with no server id that are not flagged migrated; the result is a new ArrayList.
        String sql = "SELECT * FROM " + getTableName() + " WHERE server_id = 0 AND migrated = 0";
        List<RunVO> result = new ArrayList<RunVO>();
        result.addAll(getDataBySqlQuerySafe(sql, null));
        return result;
    }

    public List<RunVO> getOldRuns() {
        // Selects only on migrated = 1, whatever the server id.
        String sql = "SELECT * FROM " + getTableName() + " WHERE migrated = 1";
        List<RunVO> result = new ArrayList<RunVO>();
        result.addAll(getDataBySqlQuerySafe(sql, null));
        return result;
    }

    public List<RunVO> getRunsByUser(long facebookId) {
        String sql =
            "SELECT * FROM " + getTableName() +
            " WHERE _id IN (SELECT run_id FROM table_user_runs WHERE facebook_id = " + facebookId + ")";
        return getDataBySqlQuerySafe(sql, null);
    }
    
    public void deletePendingRuns() {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // Removes every run whose server_id is 0, whatever its migrated flag, so this includes
        // runs getRunsToUpload would return.
        facade.delete(getTableName(), "server_id = 0");
        facade.close();
    }

    public void deleteInvalidRuns() {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // Runs with zero duration are removed.
        facade.delete(getTableName(), "duration = 0");
        facade.close();
    }
    
    public boolean isRunExist(RunVO run) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // Matching is by server id, not _id, so a run whose server id is 0 matches any pending
        // row.
        final String[] params = {run.getServerId() + ""};
        boolean isRunExist = facade.containsRecord(getTableName(), "server_id = ? ", params, null);
        facade.close();
        return isRunExist;
    }

    public void saveOrUpdateRun(RunVO run) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        final String[] params = {run.getServerId() + ""};
        // Update path: overwrites the metric, completed, start and duration columns but leaves
        // guid, synced, state and migrated unchanged, then reads the matched row's _id back into
        // run. Insert path: saveData stores every field and its override already sets the id.
        if(facade.containsRecord(getTableName(), "server_id = ? ", params, null)) {
            ContentValues values = new ContentValues();
            values.put("max_altitude", run.getMaxAltitude());
            values.put("max_speed", run.getMaxSpeed());
            values.put("calories", run.getCalories());
            values.put("vertical_distance", run.getVerticalDistance());
            values.put("completed", run.isCompleted());
            values.put("timestamp_start", run.getTimestampStart());
            values.put("duration", run.getDuration());
            values.put("distance", run.getDistance());
            facade.update(getTableName(), "server_id = ? ", params, values);
            Cursor cursor = facade.query("select _id from " + getTableName() + " where server_id = ?", params);
            // If several rows share the server id, only the first row's _id is taken.
            if (cursor.moveToFirst()) {
                run.setId(cursor.getLong(0));
            }
            cursor.close();
        } else {
            long id = saveData(run);
            run.setId(id);
        }
        facade.close();
    }

	@Override
	protected String getDatabaseName() {
		return "com.trailtap.trace_record_db";
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{ "_id" };
	}
	
	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}
	
	@Override
	protected String getTableName() {
		return "table_runs";
	}
}
