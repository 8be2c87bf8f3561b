/*
 * Holds one keyed value as a JSON string. setData turns any object into JSON with a shared Gson,
 * getContentValues writes the key and JSON as a row, initialize reads both back from a cursor, and
 * getData parses the stored JSON into the requested class.
 */
package com.ls.skiresort.domain.json;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ls.database.AbstractEntity;

public class JsonStorageItem extends AbstractEntity<String> {

    static final String KEY = "_id";
    private static final String JSON_DATA = "json_data";

    private static final Gson gson = new GsonBuilder().create();

    private String jsonData;

    public JsonStorageItem() {
        super();
    }

    /**
     * The data is serialized here at construction, so later changes to the passed object are not
     * in what gets saved.
     */
    public JsonStorageItem(String key, Object data) {
        setData(data);
        setId(key);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(KEY, id);
        values.put(JSON_DATA, jsonData);
        return values;
    }
    @Override
    public void initialize(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(KEY);
        int jsonDataIndex = cursor.getColumnIndex(JSON_DATA);

        setId(cursor.getString(idIndex));
        jsonData = cursor.getString(jsonDataIndex);
    }

    public void setData(Object data) {
        jsonData = gson.toJson(data);
    }

    /**
     * Any parse failure, such as stored JSON that no longer fits the requested class, returns null
     * instead of throwing.
     */
    public <T> T getData(Class<T> clazz) {
        try {
            return gson.fromJson(jsonData, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
