package com.ls.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one table of a registered database. Plain methods expect the caller to hold
 * the facade open; the *Safe variants open and close it themselves.
 *
 * @param <T> entity stored in the table
 * @param <K> type of the entity key
 */
public abstract class AbstractEntityDAO<T extends AbstractEntity<K>, K> {

    protected abstract T newInstance();

    protected abstract String getTableName();

    protected abstract String getDatabaseName();

    protected abstract String[] getKeyColumns();

    /**
     * Selection that finds an entity by its key, with "?" for each key argument.
     */
    protected abstract String getSearchCondition();

    protected abstract String[] getSearchConditionArguments(K key);

    protected ILAPIDBFacade getFacade() {
        return LAPIDBRegister.getInstance().lookup(getDatabaseName());
    }

    protected String getSqlQuery(int resId) {
        return LAPIDBRegister.getInstance().getContext(getDatabaseName()).getString(resId);
    }

    /**
     * Inserts the entity.
     *
     * @return the row id of the new row
     */
    protected long saveData(T data) {
        return getFacade().insert(getTableName(), data.getContentValues());
    }

    public void saveData(List<? extends T> data) {
        for (T item : data) {
            saveData(item);
        }
    }

    public long saveDataSafe(T data) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return saveData(data);
        } finally {
            facade.close();
        }
    }

    public void saveDataSafe(List<? extends T> data) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            saveData(data);
        } finally {
            facade.close();
        }
    }

    public boolean containsData(T data) {
        if (data.getId() == null) {
            return false;
        }
        return getFacade().containsRecord(getTableName(), getSearchCondition(),
                getSearchConditionArguments(data.getId()), getKeyColumns());
    }

    /**
     * Updates the row found by the entity's key, or inserts the entity when there is none.
     */
    public void saveOrUpdate(T data) {
        if (containsData(data)) {
            getFacade().update(getTableName(), getSearchCondition(),
                    getSearchConditionArguments(data.getId()), data.getContentValues());
        } else {
            saveData(data);
        }
    }

    public void saveOrUpdateSafe(T data) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            saveOrUpdate(data);
        } finally {
            facade.close();
        }
    }

    public void saveOrUpdateData(List<? extends T> data) {
        for (T item : data) {
            saveOrUpdate(item);
        }
    }

    public void saveOrUpdateDataSafe(List<? extends T> data) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            facade.beginTransactions();
            saveOrUpdateData(data);
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public List<T> getData(K key) {
        return getData(getSearchCondition(), getSearchConditionArguments(key));
    }

    public List<T> getDataSafe(K key) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return getData(key);
        } finally {
            facade.close();
        }
    }

    /**
     * Rows matching the selection, which may end in ORDER BY or LIMIT; a null selection gives all
     * rows.
     */
    public List<T> getData(String selection, String[] selectionArgs) {
        String sql = "SELECT * FROM " + getTableName();
        if (selection != null) {
            sql += " WHERE " + selection;
        }
        return getDataBySqlQuery(sql, selectionArgs);
    }

    public List<T> getDataSafe(String selection, String[] selectionArgs) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return getData(selection, selectionArgs);
        } finally {
            facade.close();
        }
    }

    public List<T> getAll() {
        return getData(null, null);
    }

    public List<T> getAllSafe() {
        return getDataSafe(null, null);
    }

    protected List<T> getDataBySqlQuery(String sql, String[] selectionArgs) {
        List<T> result = new ArrayList<>();
        Cursor cursor = getFacade().query(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                T item = newInstance();
                item.initialize(cursor);
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public List<T> getDataBySqlQuerySafe(String sql, String[] selectionArgs) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return getDataBySqlQuery(sql, selectionArgs);
        } finally {
            facade.close();
        }
    }

    protected EntityCursor getCursorBySqlQuerySafe(String sql, String[] selectionArgs) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return new EntityCursor(facade.query(sql, selectionArgs));
        } finally {
            facade.close();
        }
    }

    /**
     * Deletes every row of the table.
     */
    public void clearData() {
        getFacade().delete(getTableName(), null);
    }

    public int deleteData(K key) {
        return getFacade().delete(getTableName(), getSearchCondition(), getSearchConditionArguments(key));
    }

    public int deleteDataSafe(K key) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return deleteData(key);
        } finally {
            facade.close();
        }
    }

    public void deleteAllSafe() {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            clearData();
        } finally {
            facade.close();
        }
    }

    /**
     * Reads entities one at a time from a query; the owner closes it with closeCursor().
     */
    public class EntityCursor {

        private final Cursor cursor;

        EntityCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * @return the next entity, or null after the last one
         */
        public T getNext() {
            if (!cursor.moveToNext()) {
                return null;
            }
            T item = newInstance();
            item.initialize(cursor);
            return item;
        }

        public int getCount() {
            return cursor.getCount();
        }

        public void closeCursor() {
            cursor.close();
        }
    }
}
