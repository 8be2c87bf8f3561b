/*
 * Maps UserVO rows in the "table_user" table of the "trail_tap" database, keyed by "facebook_id",
 * and adds a presence check by that id.
 */
package com.ls.skiresort.domain.profile;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

public class UserDao extends AbstractEntityDAO<UserVO, Long> {

    @Override
    protected UserVO newInstance() {
        return new UserVO();
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_user";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"facebook_id"};
    }

    @Override
    protected String getSearchCondition() {
        return "facebook_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        // The Long key is turned into text for the "?" placeholder, so a null id throws here.
        return new String[]{id.toString()};
    }

    public boolean containsUser(long FacebookId){
        ILAPIDBFacade db = getFacade();
        // The facade is opened before the lookup and closed after it, so callers do not manage the
        // connection themselves.
        db.open();

        // The probe user is built from the Facebook id, which is the key column declared above,
        // with sport type 0.
        boolean contains = containsData (new UserVO(FacebookId, 0));
        db.close();
        return contains;
    }
}
