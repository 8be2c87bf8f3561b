package com.ls.skiresort.domain.profile.directory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory department, stored in table_department. Its items are kept in their own table and
 * are not part of this row.
 */
public class Department extends AbstractEntity<Long> {

    private String mTitle;
    private final List<DepartmentItem> mItems = new ArrayList<>();

    @Override
    public ContentValues getContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("title", mTitle);
        return contentValues;
    }

    @Override
    public void initialize(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        mTitle = cursor.getString(cursor.getColumnIndex("title"));
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public List<DepartmentItem> getItems() {
        return mItems;
    }
}
