/*
 * Maps Department records in "table_department" of the "trail_tap" database, keyed by "_id"; a
 * lookup by id binds the Long as text to "_id = ?".
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.database.AbstractEntityDAO;

public class DepartmentDao extends AbstractEntityDAO<Department, Long> {

    @Override
    protected Department newInstance() {
        return new Department();
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_department";
    }

    @Override
    protected String[] getKeyColumns() {
        final String[] keyArgs = {"_id"};
        return keyArgs;
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    /**
     * Delegates to the base implementation and returns its long result unchanged.
     */
    @Override
    public long saveData(Department data) {
        return super.saveData(data);
    }
}
