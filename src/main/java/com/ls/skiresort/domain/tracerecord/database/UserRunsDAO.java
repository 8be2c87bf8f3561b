/*
 * Records which runs belong to which Facebook user in the user runs table. saveUserRun links a run
 * to the logged-in user once, and deleteUserRun removes a run for every user. The overridden hooks
 * tell the base DAO the database, table and key column.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

public class UserRunsDAO extends AbstractEntityDAO<UserRunVO, Long> {

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[] { id.toString() };
    }

    @Override
    protected String getSearchCondition() {
        // The condition matches all rows with the given Facebook id, one per saved run of that
        // user.
        return UserRunsDAO.SQLite.FACEBOOK_ID + " = ?";
    }

    @Override
    protected String getDatabaseName() {
        return UserRunsDAO.SQLite.DATABASE_NAME;
    }

    @Override
    protected String getTableName() {
        return UserRunsDAO.SQLite.TABLE_NAME;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] { SQLite.FACEBOOK_ID };
    }

    @Override
    protected UserRunVO newInstance() {
        return new UserRunVO();
    }

    public static final class SQLite {
        private SQLite() {}
        
        public static final String DATABASE_NAME = "com.trailtap.trace_record_db";
        
        public static final String TABLE_NAME = "table_user_runs";
        /** "Facebook ID" column */
        public static final String FACEBOOK_ID = "facebook_id";
        /** "Run ID" column */
        public static final String RUN_ID = "run_id";        
    }
    
    public void saveUserRun(Long runId) {
        FacebookProxy fp = Model.INSTANCE.getFacebookProxy();
        // Nothing is saved without a logged-in user or with a null run id.
        if (!fp.isUserEmpty() && runId != null) {
            long facebookId = fp.getFacebookUser().getId();
            
            ILAPIDBFacade db = getFacade();
            db.open();
            // The pair is checked first so this method does not link the same run to one user
            // twice; the facade is opened before the check and closed after the save.
            boolean containsRecord = db.containsRecord(getTableName(), 
                    SQLite.FACEBOOK_ID + " = ? AND " + SQLite.RUN_ID + " = ?", 
                    new String[] { Long.toString(facebookId), Long.toString(runId.longValue()) }, 
                    null);
            if (!containsRecord) {
                saveDataSafe(new UserRunVO(facebookId, runId.longValue()));
            }
            db.close();
        }
    }
    
    public void deleteUserRun(long runId) {
        ILAPIDBFacade db = getFacade();
        db.open();
        // Removes rows for this run id for all users; the id is a long, so it is concatenated into
        // the condition as its decimal text.
        db.delete(getTableName(), SQLite.RUN_ID + " = " + runId);
        db.close();
    }
}
