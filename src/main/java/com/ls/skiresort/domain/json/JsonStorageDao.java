/*
 * Maps JsonStorageItem rows to the "json_storage" table of the "trail_tap" database, keyed by the
 * single string column JsonStorageItem.KEY. Lookups and deletes by key go through the inherited
 * DAO.
 */
package com.ls.skiresort.domain.json;

import com.ls.database.AbstractEntityDAO;

class JsonStorageDao extends AbstractEntityDAO<JsonStorageItem, String> {

    @Override
    protected JsonStorageItem newInstance() {
        return new JsonStorageItem();
    }

    @Override
    public long saveData(JsonStorageItem jsonStorageItem) {
        return super.saveData(jsonStorageItem);
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{JsonStorageItem.KEY};
    }

    /**
     * Has one placeholder, which getSearchConditionArguments fills with the key given to a lookup
     * or delete.
     */
    @Override
    protected String getSearchCondition() {
        return JsonStorageItem.KEY + " = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(String key) {
        return new String[]{key};
    }

    @Override
    protected String getTableName() {
        return "json_storage";
    }
}
