/*
 * Holds one snow report (surface, depths, snowfall totals, report text) and maps it to and from a
 * table row. getContentValues writes twelve scalar columns and leaves out _id and both lists. The
 * base-depth entries are persisted separately as BaseLocation rows that point back through
 * snow_report_id. initialize reads the same columns plus _id, so a saved and reloaded report comes
 * back with empty lists until they are filled again.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SnowReport extends AbstractEntity<Long> {

    /**
     * Defaults to creation time, so a new report has a date even if none is set; getContentValues
     * calls mDate.getTime() with no null check, so the date must not be set to null before saving.
     */
    private Date mDate = new Date(System.currentTimeMillis());
    private String mSurface;
    private String mSurfaceSecondary;
    /**
     * All depth and snowfall amounts below are kept as text exactly as received; none is parsed or
     * summed here.
     */
    private String mBaseDepthTotal;
    /**
     * Starts empty rather than null; the entries are saved through BaseLocationDao, not by
     * getContentValues.
     */
    private List<BaseLocation> mBaseDepths = new ArrayList<BaseLocation>();
    private String mSnowfallDaily;
    private String mSnowfallDailyMessage;
    private String mStormTotal;
    private String mSeasonTotal;
    private String mSnowfall24Hour;
    private String mSnowfall48Hour;
    private String mSnowfall72Hour;
    private String mReportText;

    /**
     * Starts empty; like the base depths, it is not written by getContentValues, so it does not
     * survive a reload through initialize alone.
     */
    private List<Wind> mWinds = new ArrayList<Wind>();

    @Override
    public ContentValues getContentValues() {
        final ContentValues c = new ContentValues();

        // The date is stored as epoch milliseconds and rebuilt with new Date on read.
        c.put("_date", mDate.getTime());
        c.put("surface", mSurface);
        c.put("surface_secondary", mSurfaceSecondary);
        c.put("base_depth_total", mBaseDepthTotal);
        c.put("snowfall_daily", mSnowfallDaily);
        c.put("snowfall_daily_message", mSnowfallDailyMessage);
        c.put("storm_total", mStormTotal);
        c.put("season_total", mSeasonTotal);
        c.put("snowfall_24_hour", mSnowfall24Hour);
        c.put("snowfall_48_hour", mSnowfall48Hour);
        c.put("snowfall_72_hour", mSnowfall72Hour);
        c.put("report_text", mReportText);

        return c;
    }

    /**
     * Finds all thirteen columns by name, including _id, which getContentValues does not write, so
     * the query must select _id too.
     */
    @Override
    public void initialize( Cursor c ) {
        final int _idColumnIndex = c.getColumnIndex( "_id" );
        final int _dateColumnIndex = c.getColumnIndex( "_date" );
        final int surfaceColumnIndex = c.getColumnIndex( "surface" );
        final int surface_secondaryColumnIndex = c.getColumnIndex( "surface_secondary" );
        final int base_depth_totalColumnIndex = c.getColumnIndex( "base_depth_total" );
        final int snowfall_dailyColumnIndex = c.getColumnIndex( "snowfall_daily" );
        final int snowfall_daily_messageColumnIndex = c.getColumnIndex( "snowfall_daily_message" );
        final int storm_totalColumnIndex = c.getColumnIndex( "storm_total" );
        final int season_totalColumnIndex = c.getColumnIndex( "season_total" );
        final int snowfall_24_hourColumnIndex = c.getColumnIndex( "snowfall_24_hour" );
        final int snowfall_48_hourColumnIndex = c.getColumnIndex( "snowfall_48_hour" );
        final int snowfall_72_hourColumnIndex = c.getColumnIndex( "snowfall_72_hour" );
        final int report_textColumnIndex = c.getColumnIndex( "report_text" );

        this.setId(c.getLong( _idColumnIndex ) );
        // Replaces the construction-time default with the stored time.
        this.mDate = new Date( c.getLong( _dateColumnIndex ) );
        this.mSurface = c.getString( surfaceColumnIndex );
        this.mSurfaceSecondary = c.getString( surface_secondaryColumnIndex );
        this.mBaseDepthTotal = c.getString( base_depth_totalColumnIndex );
        this.mSnowfallDaily = c.getString( snowfall_dailyColumnIndex );
        this.mSnowfallDailyMessage = c.getString( snowfall_daily_messageColumnIndex );
        this.mStormTotal = c.getString( storm_totalColumnIndex );
        this.mSeasonTotal = c.getString( season_totalColumnIndex );
        this.mSnowfall24Hour = c.getString( snowfall_24_hourColumnIndex );
        this.mSnowfall48Hour = c.getString( snowfall_48_hourColumnIndex );
        this.mSnowfall72Hour = c.getString( snowfall_72_hourColumnIndex );
        this.mReportText = c.getString( report_textColumnIndex );
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public String getSurface() {
        return mSurface;
    }

    public void setSurface(String surface) {
        this.mSurface = surface;
    }

    public String getSurfaceSecondary() {
        return mSurfaceSecondary;
    }

    public void setSurfaceSecondary(String surfaceSecondary) {
        this.mSurfaceSecondary = surfaceSecondary;
    }

    public String getBaseDepthTotal() {
        return mBaseDepthTotal;
    }

    public void setBaseDepthTotal(String baseDepthTotal) {
        this.mBaseDepthTotal = baseDepthTotal;
    }

    /**
     * Returns the live list, so additions through it change this report.
     */
    public List<BaseLocation> getBaseDepths() {
        return mBaseDepths;
    }

    public void setBaseDepths(List<BaseLocation> baseDepths) {
        this.mBaseDepths = baseDepths;
    }

    public String getSnowfallDaily() {
        return mSnowfallDaily;
    }

    public void setSnowfallDaily(String snowfallDaily) {
        this.mSnowfallDaily = snowfallDaily;
    }

    public String getSnowfallDailyMessage() {
        return mSnowfallDailyMessage;
    }

    public void setSnowfallDailyMessage(String snowfallDailyMessage) {
        this.mSnowfallDailyMessage = snowfallDailyMessage;
    }

    public String getStormTotal() {
        return mStormTotal;
    }

    public void setStormTotal(String stormTotal) {
        this.mStormTotal = stormTotal;
    }

    public String getSeasonTotal() {
        return mSeasonTotal;
    }

    public void setSeasonTotal(String seasonTotal) {
        this.mSeasonTotal = seasonTotal;
    }

    public String getSnowfall24Hour() {
        return mSnowfall24Hour;
    }

    public void setSnowfall24Hour(String snowfall24Hour) {
        this.mSnowfall24Hour = snowfall24Hour;
    }

    public String getSnowfall48Hour() {
        return mSnowfall48Hour;
    }

    public void setSnowfall48Hour(String snowfall48Hour) {
        this.mSnowfall48Hour = snowfall48Hour;
    }

    public String getSnowfall72Hour() {
        return mSnowfall72Hour;
    }

    public void setSnowfall72Hour(String snowfall72Hour) {
        this.mSnowfall72Hour = snowfall72Hour;
    }

    public String getReportText() {
        return mReportText;
    }

    public void setReportText(String reportText) {
        this.mReportText = reportText;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Wind> getWinds() {
        return mWinds;
    }

    public void setWinds(List<Wind> winds) {
        this.mWinds = winds;
    }
}
