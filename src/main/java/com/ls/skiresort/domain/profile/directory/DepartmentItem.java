/*
 * Represents one directory entry: a name, a number and an optional Yelp link tied to a department
 * id. getContentValues and initialize use the same five column names, so a row written by one is
 * read back by the other.
 */
package com.ls.skiresort.domain.profile.directory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class DepartmentItem extends AbstractEntity<Long> {

    /**
     * Ties the item to its department; stored in the "department_id" column, which
     * DepartmentItemDao.getAll filters on.
     */
    private long mDepartmentId;

    private String mName;
    private String mNumber;
    private String mYelpLink;

    @Override
    public ContentValues getContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("department_id", mDepartmentId);
        contentValues.put("name", mName);
        contentValues.put("number", mNumber);
        contentValues.put("yelp_link", mYelpLink);
        return contentValues;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Column indexes are looked up by name first, so the order of columns in the query does
        // not matter.
        final int idi = cursor.getColumnIndex("_id");
        final int depi = cursor.getColumnIndex("department_id");
        final int namei = cursor.getColumnIndex("name");
        final int numberi = cursor.getColumnIndex("number");
        final int yelpi = cursor.getColumnIndex("yelp_link");

        id = cursor.getLong(idi);
        mDepartmentId = cursor.getLong(depi);
        mName = cursor.getString(namei);
        mNumber = cursor.getString(numberi);
        mYelpLink = cursor.getString(yelpi);
    }

    /**
     * Null and whitespace-only text count as no link, so "  " gives false while " x " gives true.
     */
    public boolean hasYelpLink() {
        return (mYelpLink != null && mYelpLink.trim().length() > 0);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getYelpLink() {
        return mYelpLink;
    }

    public void setYelpLink(String yelpLink) {
        mYelpLink = yelpLink;
    }

    public long getDepartmentId() {
        return mDepartmentId;
    }

    public void setDepartmentId(long departmentId) {
        mDepartmentId = departmentId;
    }
}
