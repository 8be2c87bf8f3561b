/*
 * Holds current conditions (temperatures, wind, condition name and icon, road message and time)
 * and maps them to and from a table row. Only the scalar fields are written by getContentValues;
 * the road and forecast lists live only in memory here and are linked back through condition_id in
 * their own rows. Both dates are stored as epoch milliseconds, so a null date saves as 0 and is
 * read back by initialize as a Date at the epoch, not as null.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conditions extends AbstractEntity<Long> {
    private Date mDate;

    private String mTempuratureF;
    private String mTempuraturePMF;
    private String mWindDescription;
    private String mCurrentConditionName;
    private String mCurrentConditionIcon;
    private Date mRoadsUpdate;
    private String mRoadsMessage;

    /**
     * Both lists start empty rather than null, so callers can add to them directly; setRoads or
     * setForecasts with null would undo that.
     */
    private List<Road> mRoads = new ArrayList<Road>();
    private List<ForecastMammoth> mForecasts = new ArrayList<ForecastMammoth>();

    @Override
    public ContentValues getContentValues() {
        final ContentValues c = new ContentValues();

        // Date(0).getTime() is 0, so a missing date is saved as epoch millisecond 0 instead of
        // leaving the column empty.
        c.put("_date", mDate != null ? mDate.getTime() : new Date(0).getTime());
        c.put("tempurature_f", mTempuratureF);
        c.put("tempurature_pmf", mTempuraturePMF);
        c.put("wind_description", mWindDescription);
        c.put("current_condition_name", mCurrentConditionName);
        c.put("current_condition_icon", mCurrentConditionIcon);
        // Same rule as the report date: null becomes 0, and after a reload the field is new
        // Date(0).
        c.put("roads_updated", mRoadsUpdate != null ? mRoadsUpdate.getTime() : new Date(0).getTime());
        c.put("roads_message", mRoadsMessage);

        return c;
    }

    /**
     * Reads nine columns by name, including _id, which getContentValues never writes, so the
     * cursor must come from a query that selects _id.
     */
    @Override
    public void initialize( Cursor c ) {
        final int _idColumnIndex = c.getColumnIndex( "_id" );
        final int _dateColumnIndex = c.getColumnIndex( "_date" );
        final int tempurature_fColumnIndex = c.getColumnIndex( "tempurature_f" );
        final int tempurature_pmfColumnIndex = c.getColumnIndex( "tempurature_pmf" );
        final int wind_descriptionColumnIndex = c.getColumnIndex( "wind_description" );
        final int current_condition_nameColumnIndex = c.getColumnIndex( "current_condition_name" );
        final int current_condition_iconColumnIndex = c.getColumnIndex( "current_condition_icon" );
        final int roads_updatedColumnIndex = c.getColumnIndex( "roads_updated" );
        final int roads_messageColumnIndex = c.getColumnIndex( "roads_message" );

        this.setId(c.getLong( _idColumnIndex ) );
        // Dates are always rebuilt as new Date objects, so after initialize neither date field is
        // null, even for a row saved with a null date.
        this.mDate = new Date( c.getLong( _dateColumnIndex ) );
        this.mTempuratureF = c.getString( tempurature_fColumnIndex );
        this.mTempuraturePMF = c.getString( tempurature_pmfColumnIndex );
        this.mWindDescription = c.getString( wind_descriptionColumnIndex );
        this.mCurrentConditionName = c.getString( current_condition_nameColumnIndex );
        this.mCurrentConditionIcon = c.getString( current_condition_iconColumnIndex );
        this.mRoadsUpdate = new Date( c.getLong( roads_updatedColumnIndex ) );
        this.mRoadsMessage = c.getString( roads_messageColumnIndex );
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public String getTempuratureF() {
        return mTempuratureF;
    }

    public void setTempuratureF(String tempuratureF) {
        this.mTempuratureF = tempuratureF;
    }

    public String getTempuraturePMF() {
        return mTempuraturePMF;
    }

    public void setTempuraturePMF(String tempuraturePMF) {
        this.mTempuraturePMF = tempuraturePMF;
    }

    public String getWindDescription() {
        return mWindDescription;
    }

    public void setWindDescription(String windDescription) {
        this.mWindDescription = windDescription;
    }

    public String getCurrentConditionName() {
        return mCurrentConditionName;
    }

    public void setCurrentConditionName(String currentConditionName) {
        this.mCurrentConditionName = currentConditionName;
    }

    public String getCurrentConditionIcon() {
        return mCurrentConditionIcon;
    }

    /**
     * Joins the base URL and the stored icon value as they are, with no separator added; if the
     * icon is null, Java string concatenation appends the text "null".
     */
    public String getCurrentConditionIconFull() {
        return WeatherMammoth.BASE_ICONS_URL + mCurrentConditionIcon;
    }

    public void setCurrentConditionIcon(String currentConditionIcon) {
        this.mCurrentConditionIcon = currentConditionIcon;
    }

    public Date getRoadsUpdate() {
        return mRoadsUpdate;
    }

    public void setRoadsUpdate(Date roadsUpdate) {
        this.mRoadsUpdate = roadsUpdate;
    }

    public String getRoadsMessage() {
        return mRoadsMessage;
    }

    public void setRoadsMessage(String roadsMessage) {
        this.mRoadsMessage = roadsMessage;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this object.
     */
    public List<Road> getRoads() {
        return mRoads;
    }

    public void setRoads(List<Road> roads) {
        this.mRoads = roads;
    }

    public List<ForecastMammoth> getForecasts() {
        return mForecasts;
    }

    public void setForecasts(List<ForecastMammoth> forecasts) {
        this.mForecasts = forecasts;
    }
}
