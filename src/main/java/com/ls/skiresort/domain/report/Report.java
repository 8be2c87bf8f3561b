/*
 * Holds one resort conditions report (snow base, snowfall totals, temperatures, weather, wind and
 * surface conditions) and maps it to and from a database row. getContentValues writes every field
 * under a snake_case column name and initialize reads the same names back. Adding a field
 * therefore means adding it to both methods with identical column names. Every value except icon
 * is kept as a String, so figures are stored exactly as given rather than parsed.
 */
package com.ls.skiresort.domain.report;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Report extends AbstractEntity<Long> {

    /**
     * Stored under the column report_name, not name; ReportsDao filters on that column together
     * with map_id.
     */
    String name;

    /**
     * Links the report to a map; ReportsDao.getReports matches it against the map_id column.
     */
    String mapId;

    String base;

    /**
     * Snowfall totals are kept as text for the overnight, 48-hour, 72-hour and 7-day periods, each
     * in its own column.
     */
    String snowfallOverNight;

    String snowfall48;

    String snowfall72;

    String snowfall7Days;

    String temp;

    String tempHigh;

    String tempLow;

    /**
     * Unlike Forecast, icon has no default, so a Report that never had setIcon called writes a
     * null icon value.
     */
    Integer icon;

    /**
     * Defaults to empty so a hand-built Report writes an empty string, not null, for iconUrl.
     */
    String iconUrl = "";

    String weatherConditions;

    String windDirection;

    String windSpeed;

    /**
     * Surface conditions come as a primary and a secondary value, stored in separate columns.
     */
    String surfaceConditions;

    String secondarySurfaceConditions;

    /**
     * The values hold no _id entry, although _id is the column that ReportsDao uses as its key and
     * search condition.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("map_id", mapId);
        cv.put("report_name", name);
        cv.put("base", base);
        cv.put("snow_fall_over_night", snowfallOverNight);
        cv.put("snow_fall_48", snowfall48);
        cv.put("snow_fall_72", snowfall72);
        cv.put("snow_fall_7_days", snowfall7Days);
        cv.put("temp", temp);
        cv.put("temp_high", tempHigh);
        cv.put("temp_low", tempLow);
        // ContentValues accepts a null Integer, so an unset icon is stored as a null column value.
        cv.put("icon", icon);
        cv.put("iconUrl", iconUrl);
        cv.put("weather_conditions", weatherConditions);
        cv.put("wind_direction", windDirection);
        cv.put("wind_speed", windSpeed);
        cv.put("surface_conditions", surfaceConditions);
        cv.put("secondary_surface_conditions", secondarySurfaceConditions);
        return cv;
    }

    /**
     * Looks up every column index before reading any value, then copies each column into its
     * matching field; the cursor must already be positioned on a row.
     */
    @Override
    public void initialize(Cursor c) {
        int mapIdIndex = c.getColumnIndex("map_id");
        int nameIndex = c.getColumnIndex("report_name");
        int baseIndex = c.getColumnIndex("base");
        int snowfallOverNightIndex = c.getColumnIndex("snow_fall_over_night");
        int snowfall48Index = c.getColumnIndex("snow_fall_48");
        int snowfall72Index = c.getColumnIndex("snow_fall_72");
        int snowfall7DaysIndex = c.getColumnIndex("snow_fall_7_days");
        int tempIndex = c.getColumnIndex("temp");
        int tempHighIndex = c.getColumnIndex("temp_high");
        int tempLowIndex = c.getColumnIndex("temp_low");
        int iconIndex = c.getColumnIndex("icon");
        int iconUrlIndex = c.getColumnIndex("iconUrl");
        int weatherConditionsIndex = c.getColumnIndex("weather_conditions");
        int windDirectionIndex = c.getColumnIndex("wind_direction");
        int windSpeedIndex = c.getColumnIndex("wind_speed");
        int surfaceConditionsIndex = c.getColumnIndex("surface_conditions");
        int secondarySurfaceConditionsIndex = c.getColumnIndex("secondary_surface_conditions");


        mapId = c.getString(mapIdIndex);
        name = c.getString(nameIndex);
        base = c.getString(baseIndex);
        snowfallOverNight = c.getString(snowfallOverNightIndex);
        snowfall48 = c.getString(snowfall48Index);
        snowfall72 = c.getString(snowfall72Index);
        snowfall7Days = c.getString(snowfall7DaysIndex);
        temp = c.getString(tempIndex);
        tempHigh = c.getString(tempHighIndex);
        tempLow = c.getString(tempLowIndex);
        // icon is the only field read as a number; every other field comes back as the stored
        // string.
        icon = c.getInt(iconIndex);
        iconUrl = c.getString(iconUrlIndex);
        weatherConditions = c.getString(weatherConditionsIndex);
        windDirection = c.getString(windDirectionIndex);
        windSpeed = c.getString(windSpeedIndex);
        surfaceConditions = c.getString(surfaceConditionsIndex);
        secondarySurfaceConditions = c.getString(secondarySurfaceConditionsIndex);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public void setTempHigh(String tempHigh) {
        this.tempHigh = tempHigh;
    }

    public String getTempLow() {
        return tempLow;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTempLow(String tempLow) {
        this.tempLow = tempLow;
    }

    public String getSnowfallOverNight() {
        return snowfallOverNight;
    }

    public void setSnowfallOverNight(String snowfallOverNight) {
        this.snowfallOverNight = snowfallOverNight;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWeatherConditions() {
        return weatherConditions;
    }

    public void setWeatherConditions(String weatherConditions) {
        this.weatherConditions = weatherConditions;
    }

    public String getSnowfall48() {
        return snowfall48;
    }

    public void setSnowfall48(String snowfall48) {
        this.snowfall48 = snowfall48;
    }

    public String getSnowfall72() {
        return snowfall72;
    }

    public void setSnowfall72(String snowfall72) {
        this.snowfall72 = snowfall72;
    }

    public String getSnowfall7Days() {
        return snowfall7Days;
    }

    public void setSnowfall7Days(String snowfall7Days) {
        this.snowfall7Days = snowfall7Days;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getSurfaceConditions() {
        return surfaceConditions;
    }

    public void setSurfaceConditions(String surfaceConditions) {
        this.surfaceConditions = surfaceConditions;
    }

    public String getSecondarySurfaceConditions() {
        return secondarySurfaceConditions;
    }

    public void setSecondarySurfaceConditions(String secondarySurfaceConditions) {
        this.secondarySurfaceConditions = secondarySurfaceConditions;
    }
}
