/*
 * Holds one forecast entry that belongs to a conditions row and maps it to and from a table row by
 * column name. Temperature and icon stay text. getIconFull builds the icon address from
 * WeatherMammoth's base URL. getType gives the ReportItem tag that sets forecast entries apart
 * from road entries.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

public class ForecastMammoth extends AbstractEntity<Long> implements ReportItem {

    /**
     * Row id of the owning conditions record; ForecastMammothDao.getAll selects forecasts by this
     * column.
     */
    private long mConditionId;
    private String mName;
    private String mDescription;
    /**
     * Temperature is text as received; nothing here parses it.
     */
    private String mTempF;
    private String mIcon;

    @Override
    public ContentValues getContentValues() {
        final ContentValues c = new ContentValues();

        c.put("condition_id", mConditionId);
        c.put("name", mName);
        c.put("description", mDescription);
        c.put("temp_f", mTempF);
        c.put("icon", mIcon);

        return c;
    }

    /**
     * Looks up all six columns by name, so the query must select _id as well as the five columns
     * that getContentValues writes.
     */
    @Override
    public void initialize( Cursor c ) {
        final int _idColumnIndex = c.getColumnIndex( "_id" );
        final int condition_idColumnIndex = c.getColumnIndex( "condition_id" );
        final int nameColumnIndex = c.getColumnIndex( "name" );
        final int descriptionColumnIndex = c.getColumnIndex( "description" );
        final int temp_fColumnIndex = c.getColumnIndex( "temp_f" );
        final int iconColumnIndex = c.getColumnIndex( "icon" );

        this.setId(c.getLong( _idColumnIndex ) );
        this.mConditionId = c.getLong( condition_idColumnIndex );
        this.mName = c.getString( nameColumnIndex );
        this.mDescription = c.getString( descriptionColumnIndex );
        this.mTempF = c.getString( temp_fColumnIndex );
        this.mIcon = c.getString( iconColumnIndex );
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getTempF() {
        return mTempF;
    }

    public void setTempF(String tempF) {
        this.mTempF = tempF;
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * Plain concatenation of the base URL and the icon value, e.g. icon "x" gives BASE_ICONS_URL
     * followed by "x"; a null icon adds the text "null".
     */
    public String getIconFull() {
        return WeatherMammoth.BASE_ICONS_URL + mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public long getConditionId() {
        return mConditionId;
    }

    public void setConditionId(long conditionId) {
        this.mConditionId = conditionId;
    }

    /**
     * ReportItem tag for forecast entries; Road returns 3, so the two can be told apart by this
     * value.
     */
    @Override
    public int getType() {
        return 5;
    }
}
