/*
 * Holds one forecast row and maps it to and from a local database table through ContentValues and
 * a Cursor. getContentValues writes each field under a fixed column name and initialize reads the
 * same names back, so the two methods must keep their column names in step. The day name is
 * shortened to a three-letter upper-case form only on the way out, so a loaded Forecast carries
 * the stored abbreviation rather than the full name.
 */
package com.ls.skiresort.domain.report;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.Date;

public class Forecast extends AbstractEntity<Integer> {

    /**
     * Bounds for the substring taken by convertDay; with 0 and 3, "Monday" becomes "MON".
     */
    private static final int DAY_START_POINT = 0;
    private static final int DAY_END_POINT = 3;

    Date date;
    String day;
    String high;
    String low;
    String summary;
    /**
     * These defaults keep icon and iconUrl non-null for a Forecast built by hand rather than
     * loaded; initialize overwrites them.
     */
    Integer icon = 0;
    String iconUrl = "";
    String snowfall;

    String mapId;

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("map_id", mapId);
        // date must be set before this runs, because getTime is called on it directly and a null
        // date throws NullPointerException; it is stored as epoch milliseconds.
        cv.put("date", date.getTime());
        cv.put("day", convertDay());
        cv.put("high", high);
        cv.put("low", low);
        cv.put("icon", icon);
        cv.put("iconUrl", iconUrl);
        cv.put("summary", summary);
        cv.put("snowfall", snowfall);

        return cv;
    }

    private String convertDay() {
        // A missing day is written as a null column value rather than failing.
        if (day == null) {
            return null;
        }
        // Abbreviates the day name to its first three letters; values shorter than that give null.
        return (day.length() >= DAY_END_POINT) ? day.substring(DAY_START_POINT, DAY_END_POINT).toUpperCase() : null;
    }

    @Override
    public void initialize(Cursor c) {
        int mapIdIndex = c.getColumnIndex("map_id");
        int dateIndex = c.getColumnIndex("date");
        int dayIndex = c.getColumnIndex("day");
        int highIndex = c.getColumnIndex("high");
        int lowIndex = c.getColumnIndex("low");
        int iconIndex = c.getColumnIndex("icon");
        int iconUrlIndex = c.getColumnIndex("iconUrl");
        int summaryIndex = c.getColumnIndex("summary");
        int snowfallIndex = c.getColumnIndex("snowfall");

        mapId = c.getString(mapIdIndex);
        // Rebuilds the Date from the millisecond value that getContentValues wrote.
        date = new Date(c.getLong(dateIndex));
        // The day comes back already abbreviated, and saving it again keeps the same three
        // letters.
        day = c.getString(dayIndex);
        icon = c.getInt(iconIndex);
        iconUrl = c.getString(iconUrlIndex);
        high = c.getString(highIndex);
        low = c.getString(lowIndex);
        summary = c.getString(summaryIndex);
        snowfall = c.getString(snowfallIndex);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSnowfall() {
        return snowfall;
    }

    public void setSnowfall(String snowfall) {
        this.snowfall = snowfall;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
