/*
 * Maps DepartmentItem rows in "table_department_item" of "trail_tap", keyed by "_id", and adds a
 * query for all items of one department.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

public class DepartmentItemDao extends AbstractEntityDAO<DepartmentItem, Long> {

    @Override
    protected DepartmentItem newInstance() {
        return new DepartmentItem();
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String getTableName() {
        return "table_department_item";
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
     * Delegates to the base saveData and returns its result unchanged.
     */
    @Override
    public long saveData(DepartmentItem data) {
        return super.saveData(data);
    }

    public List<DepartmentItem> getAll(long departmentId) {
        // The id is written into the selection text instead of being bound, so null is passed as
        // the argument list; a long prints only digits and a sign, so 42 gives "department_id=42".
        final String searchOnlyForSiingleDepartmentQuery = "department_id=" + departmentId;
        return getData(searchOnlyForSiingleDepartmentQuery, null);
    }
}
