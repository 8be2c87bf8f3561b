/*
 * Entity for one saved run of a user, keyed by the user's Facebook id held in the inherited id,
 * with the run id beside it; it converts to and from the two columns of the user runs table.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Class describes users' saved runs
 */
public class UserRunVO extends AbstractEntity<Long> {
    private long runId;
    
    /**
     * Used by UserRunsDAO.newInstance; fields stay unset until initialize fills them from a
     * cursor.
     */
    public UserRunVO() {
        
    }
    
    public UserRunVO(long facebookId, long runId) {
        id = facebookId;
        this.runId = runId;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(UserRunsDAO.SQLite.FACEBOOK_ID, id);
        cv.put(UserRunsDAO.SQLite.RUN_ID, runId);
        return cv;
    }

    @Override
    public void initialize(Cursor data) {    
        // Columns are looked up by name, so the cursor must include both columns; only its current
        // row is read.
        int columnFacebookIdIndex = data.getColumnIndex(UserRunsDAO.SQLite.FACEBOOK_ID);
        int columnRunIdIndex = data.getColumnIndex(UserRunsDAO.SQLite.RUN_ID); 

        setId(data.getLong(columnFacebookIdIndex));
        setRunId(data.getLong(columnRunIdIndex));
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }
}
