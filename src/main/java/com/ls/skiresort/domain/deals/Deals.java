/*
 * Holds a deal row, made up of id, photo number, URL and a new flag. It is turned into
 * ContentValues for writes and filled from a Cursor on reads. The new flag is written as 1 or 0
 * and read back as true for any non-zero value.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Deals extends AbstractEntity<Long> {

    Integer photo;
    String url;
    boolean isNew;

    @Override
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        // The id field is inherited from AbstractEntity and is set through setId.
        values.put("_id", getId());
        values.put("photo", getPhoto());
        values.put("url", getUrl());
        values.put("isNew", isNew ? 1 : 0);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int colIndexID = cursor.getColumnIndex("_id");
        int colIndexPhoto = cursor.getColumnIndex("photo");
        int colIndexUrl = cursor.getColumnIndex("url");
        int colIndexNew = cursor.getColumnIndex("isNew");

        long idValue = cursor.getLong(colIndexID);
        int photoValue = cursor.getInt(colIndexPhoto);
        String urlValue = cursor.getString(colIndexUrl);
        // The flag is assigned to the field directly, not through setIsNew.
        isNew = cursor.getInt(colIndexNew) != 0;

        setId(idValue);
        setPhoto(photoValue);
        setUrl(urlValue);
    }

    @Override
    public Long getId() {
        return id;
    }

    public Integer getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setPhoto(Integer photo) {
        this.photo = photo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return this.isNew;
    }


}
