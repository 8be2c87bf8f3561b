/*
 * Represents one Facebook or Twitter wall post that is stored as a table row and sorted newest
 * first. getContentValues and initialize share the same column names. A missing date is written as
 * 0 and read back as null. Equality and ordering both look only at the date, so they agree:
 * compareTo returns 0 exactly when equals is true. Text fields start as empty strings, but
 * initialize may set them to null if a column holds NULL.
 */
package com.ls.skiresort.domain.wall;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.Date;

public class WallVO extends AbstractEntity<Long> implements Comparable<WallVO> {
    private String name = "";
    private String message = "";
    private Date date;
    /**
     * A primitive, so a post with no known user has id 0.
     */
    private long userId;
    private String social = "";
    private String imageUrl = "";

    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";


    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The id is null for a post that has not been saved, and the null is put into the values.
        values.put("_id", id);
        values.put("_user_id", userId);
        values.put("_name", name);
        values.put("_message", message);
        values.put("_social", social);
        values.put("_image_url", imageUrl);
        // A null date is stored as 0, and initialize turns 0 back into null, so a real date at
        // epoch 0 would also come back as null.
        values.put("_date", date == null ? 0L : date.getTime());
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        int userIdIndex = cursor.getColumnIndex("_user_id");
        int nameIndex = cursor.getColumnIndex("_name");
        int messageIndex = cursor.getColumnIndex("_message");
        int socialIndex = cursor.getColumnIndex("_social");
        int imgIndex = cursor.getColumnIndex("_image_url");
        int dateIndex = cursor.getColumnIndex("_date");

        setId(cursor.getLong(idIndex));
        userId = cursor.getLong(userIdIndex);
        name = cursor.getString(nameIndex);
        message = cursor.getString(messageIndex);
        social = cursor.getString(socialIndex);
        imageUrl = cursor.getString(imgIndex);
        // The column is read twice, once for the check and once to build the Date.
        date = (cursor.getLong(dateIndex) == 0 ? null : new Date(cursor.getLong(dateIndex)));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WallVO) {
            // Two posts with the same timestamp count as equal, whatever their content. Two posts
            // without a date are equal as well.
            Date otherDate = ((WallVO) o).getDate();
            return otherDate == null ? this.getDate() == null : otherDate.equals(this.getDate());
        }
        return false;
    }

    @Override
    public int compareTo(WallVO another) {
        // The operands are reversed so that sorting puts the newest first. Posts without a date
        // sort after all dated posts.
        Date mine = getDate();
        Date theirs = another.getDate();
        if (mine == null || theirs == null) {
            // Example: if this post has no date and the other has one, the result is 1, so this
            // post sorts after it; two undated posts compare as 0.
            return mine == theirs ? 0 : (mine == null ? 1 : -1);
        }
        // Example: this post at 10:00 and the other at 11:00 gives a positive value, so the newer
        // 11:00 post comes first.
        return theirs.compareTo(mine);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
