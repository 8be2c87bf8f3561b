/*
 * Holds a beacon notification record. It carries identity (id, UUID, major, minor), title and
 * message, radius, an active window as date and time strings plus a days list, and fields for
 * timeout, elapsed time, deletion, show-once and a landing page URL. getContentValues and
 * initialize pair each field with a column name, so a new field needs both methods changed with
 * the same name. Booleans are written as ContentValues booleans and read back as true for any
 * non-zero integer. Days are kept as raw JSON text and are parsed only when getDays is called.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BeaconClass extends AbstractEntity<Long> {

    /**
     * A primitive, so getId boxes it and never returns null, and a beacon whose id was never set
     * reports 0.
     */
    private long mId;
    private String mTitle;
    private String mMessage;
    private int mRadius;
    private int mMajor;
    private int mMinor;
    private String mUuid;
    private boolean isActive;
    private String mStartDate;
    private String mEndDate;
    private String mStartTime;
    private String mEndTime;
    /**
     * Raw JSON array text, parsed by getDays and returned unchanged by nothing else.
     */
    private String mDays;
    private int mTimeout;
    private long mElapsedTime;
    private boolean isDeleted;
    private boolean isShowOnce;
    private String landingPageUrl;


    @Override
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("_id", mId);
        values.put("title", mTitle);
        values.put("message", mMessage);
        values.put("radius", mRadius);
        values.put("major", mMajor);
        values.put("minor", mMinor);
        values.put("uuid", mUuid);
        // The three booleans active, deleted and show_once are written here and read back in
        // initialize with a non-zero test.
        values.put("active", isActive);
        values.put("start_date", mStartDate);
        values.put("end_date", mEndDate);
        values.put("start_time", mStartTime);
        values.put("end_time", mEndTime);
        values.put("days", mDays);
        // The column names differ from the field names in places, e.g. mTimeout goes to
        // notification_timeout.
        values.put("notification_timeout", mTimeout);
        values.put("elapsed_time", mElapsedTime);
        values.put("deleted", isDeleted);
        values.put("show_once", isShowOnce);
        values.put("landing_page_url", landingPageUrl);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        final int colIndexId = cursor.getColumnIndex("_id");
        final int colIndexTitle = cursor.getColumnIndex("title");
        final int colIndexMessgae = cursor.getColumnIndex("message");
        final int colIndexRadius = cursor.getColumnIndex("radius");
        final int colIndexMajor = cursor.getColumnIndex("major");
        final int colIndexMinor = cursor.getColumnIndex("minor");
        final int colIndexUuid = cursor.getColumnIndex("uuid");
        final int colIndexActive = cursor.getColumnIndex("active");
        final int colIndexStartDate = cursor.getColumnIndex("start_date");
        final int colIndexEndData = cursor.getColumnIndex("end_date");
        final int colIndexStartTime = cursor.getColumnIndex("start_time");
        final int colIndexEndTime = cursor.getColumnIndex("end_time");
        final int colIndexDays = cursor.getColumnIndex("days");
        final int colIndexTimeout = cursor.getColumnIndex("notification_timeout");
        final int colIndexElapsedTime = cursor.getColumnIndex("elapsed_time");
        final int colIndexDeleted = cursor.getColumnIndex("deleted");
        final int colIndexShowOnce = cursor.getColumnIndex("show_once");
        final int colIndexLandingPageUrl = cursor.getColumnIndex("landing_page_url");

        // Every column index is looked up by name above, so column order in the query does not
        // matter.
        this.mId = cursor.getInt(colIndexId);
        this.mTitle = cursor.getString(colIndexTitle);
        this.mMessage = cursor.getString(colIndexMessgae);
        this.mRadius = cursor.getInt(colIndexRadius);
        this.mMajor = cursor.getInt(colIndexMajor);
        this.mMinor = cursor.getInt(colIndexMinor);
        this.mUuid = cursor.getString(colIndexUuid);
        // Any non-zero value counts as true, e.g. 1 or 2 both mean active.
        this.isActive = cursor.getInt(colIndexActive) != 0;
        this.mStartDate = cursor.getString(colIndexStartDate);
        this.mEndDate = cursor.getString(colIndexEndData);
        this.mStartTime = cursor.getString(colIndexStartTime);
        this.mEndTime = cursor.getString(colIndexEndTime);
        this.mDays = cursor.getString(colIndexDays);
        this.mTimeout = cursor.getInt(colIndexTimeout);
        this.mElapsedTime = cursor.getLong(colIndexElapsedTime);
        // deleted and show_once are read with getLong, while active uses getInt; all three use the
        // same non-zero test.
        this.isDeleted = (cursor.getLong(colIndexDeleted) != 0);
        this.isShowOnce = (cursor.getLong(colIndexShowOnce) != 0);
        this.landingPageUrl = cursor.getString(colIndexLandingPageUrl);
    }

    public BeaconClass() {
    }

    /**
     * Takes a primitive long; getId returns the same value boxed.
     */
    public void setId(long id) {
        this.mId = id;
    }

    @Override
    public Long getId() {
        return this.mId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return this.mMessage;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public int getRadius() {
        return this.mRadius;
    }

    public void setMajor(int major) {
        this.mMajor = major;
    }

    public int getMajor() {
        return this.mMajor;
    }

    public void setMinor(int minor) {
        this.mMinor = minor;
    }

    public int getMinor() {
        return this.mMinor;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getStartDate() {
        return this.mStartDate;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public String getEndDate() {
        return this.mEndDate;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getStartTime() {
        return this.mStartTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getEndTime() {
        return this.mEndTime;
    }

    public void setDays(String days) {
        this.mDays = days;
    }

    /**
     * Parses mDays as a JSON array on every call and converts each element with toString, so
     * ["Mon","Tue"] gives Mon and Tue, and [1,2] gives "1" and "2". A new list is built each time,
     * so changing it does not affect the stored text.
     */
    public List<String> getDays() {
        List<String> mList;
        try {
            mList = new ArrayList<>();
            JSONArray array = new JSONArray(mDays);
            for (int i = 0; i < array.length(); i++) {
                mList.add(array.get(i).toString());
            }
            return mList;
        } catch (JSONException e) {
            Log.e("error", "JSON parse error", e);
        }
        // Reached only after a JSONException has been logged, so callers must handle a null result
        // when the stored text is not a valid JSON array.
        return null;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getTimeout() {
        return this.mTimeout;
    }

    public void setElapsedTime(long elapsedTime) {
        this.mElapsedTime = elapsedTime;
    }

    public long getElapsedTime() {
        return this.mElapsedTime;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setShowOnce(boolean isShowOnce) {
        this.isShowOnce = isShowOnce;
    }

    public boolean isShowOnce() {
        return this.isShowOnce;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }
}
