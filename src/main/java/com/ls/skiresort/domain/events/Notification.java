package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Notification extends AbstractEntity<Long> implements Comparable<Notification> {

    private long mServerId;
    private String mTitle;
    private String mDescription;
    private long mDate;
    private boolean isBeacon = false;
    private String landingPageUrl;
    private String url;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("_serverId", mServerId);
        values.put("date", mDate);
        values.put("title", mTitle);
        values.put("description", mDescription);
        values.put("is_beacon", isBeacon);
        values.put("landing_page_url", landingPageUrl);
        values.put("url", url);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {

        final int _idIndex = cursor.getColumnIndex("_id");
        final int _serverIdIndex = cursor.getColumnIndex("_serverId");
        final int dateIndex = cursor.getColumnIndex("date");
        final int titleIndex = cursor.getColumnIndex("title");
        final int descriptionIndex = cursor.getColumnIndex("description");
        final int isBeaconIndex = cursor.getColumnIndex("is_beacon");
        final int landingPageIndex = cursor.getColumnIndex("landing_page_url");
        final int urlIndex = cursor.getColumnIndex("url");

        setId(cursor.getLong(_idIndex));
        mServerId = cursor.getLong(_serverIdIndex);
        mDate = cursor.getLong(dateIndex);
        mTitle = cursor.getString(titleIndex);
        mDescription = cursor.getString(descriptionIndex);
        isBeacon = cursor.getLong(isBeaconIndex) != 0;
        landingPageUrl = cursor.getString(landingPageIndex);
        url = cursor.getString(urlIndex);
    }

    @Override
    public int compareTo(Notification another) {
        int ret = 0;
        if (this.mDate == another.mDate) {
            ret = 0;
        } else if (this.mDate < another.mDate) {
            ret = 1;
        } else {
            ret = -1;
        }
        return ret;
    }


    /**
     * @param mServerId the mServerId to set
     */
    public void setServerId(long mServerId) {
        this.mServerId = mServerId;
    }

    /**
     * @return the mServerId
     */
    public long getServerId() {
        return mServerId;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return mDescription;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public long getDate() {
        return mDate;
    }

    public boolean isBeacon() {
        return isBeacon;
    }

    public void setIsBeacon(boolean isBeacon) {
        this.isBeacon = isBeacon;
    }

    public String getLandingPageUrl() {
        return landingPageUrl == null ? "" : landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return url;
    }


}
