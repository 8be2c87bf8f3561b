/*
 * Binds Powder entities to the powder_settings table of the trail_tap database, keyed by the
 * single _id column.
 */
package com.ls.skiresort.domain.profile;

import com.ls.database.AbstractEntityDAO;

public class PowderDao extends AbstractEntityDAO<Powder, Long> {

    @Override
    protected Powder newInstance() {
        return new Powder();
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "powder_settings";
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
        String[] parameters = new String[1];
        // Fills the one ? in the search condition with the id's decimal text; a null id throws
        // NullPointerException.
        parameters[0] = id.toString();
        return parameters;
    }
}
