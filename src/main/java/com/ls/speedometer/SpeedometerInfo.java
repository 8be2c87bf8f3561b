/*
 * Mutable holder of speedometer session state: position, vertical, distance, top and last speed,
 * run count, calories, timestamps, a run tracking threshold and the previous Location. Another
 * instance's state can be copied in with or without the vertical value. The state round-trips
 * through JSON with toJson and fromJson, where the previous Location is flattened into separate
 * keys and rebuilt only when a provider string is present. Session duration is measured against
 * CentralTimer.
 */
package com.ls.speedometer;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents information that displayed by Speedometer
 * 
 */
public class SpeedometerInfo {
    private long mLastLocationUpdateTime = 0;
    private long mLastStatUpdateTime = 0;
    private int mRuns;
    private long mSessionStartTime;
    private double mLat;
    private double mLon;
    private double mAlt;
    /**
     * The only field that copyWithOutVertical leaves untouched.
     */
    private float mVert;
    private float mDistance;
    private float mTopSpeed;
    private float mLastSpeed;
    /**
     * Copying assigns this reference directly, so two infos can end up sharing one Location
     * object.
     */
    private Location mPrevLocation;
    private double runTrackingThreshold;
    private double mCalories;

    /**
     * Assert.assertNotNull throws an AssertionFailedError on null, so a null source never reaches
     * the field copies.
     */
    public void copy(SpeedometerInfo speedometerInfo) {
        Assert.assertNotNull("SpeedometerInfo cannot be null", speedometerInfo);
        copyWithOutVertical(speedometerInfo);
        mVert = speedometerInfo.getVert();
    }

    /**
     * Copies every field except mVert, so the receiver keeps its own vertical value.
     */
    public void copyWithOutVertical(SpeedometerInfo speedometerInfo) {
        Assert.assertNotNull("SpeedometerInfo cannot be null", speedometerInfo);
        mLastLocationUpdateTime = speedometerInfo.getLastLocationUpdateTime();
        mLastStatUpdateTime = speedometerInfo.getLastStatUpdateTime();
        mRuns = speedometerInfo.getRuns();
        mSessionStartTime = speedometerInfo.getSessionStartTime();
        mLat = speedometerInfo.getLat();
        mLon = speedometerInfo.getLon();
        mAlt = speedometerInfo.getAlt();
        mDistance = speedometerInfo.getDistance();
        mTopSpeed = speedometerInfo.getTopSpeed();
        mLastSpeed = speedometerInfo.getLastSpeed();
        mCalories = speedometerInfo.getCalories();
        runTrackingThreshold = speedometerInfo.getRunTrackingThreshold();
        mPrevLocation = speedometerInfo.getPrevLocation();
    }

    /** Keys used for Json serialization and deserialization of the state */
    private static final String
            M_LAST_LOCATION_UPDATE_TIME = "mLastLocationUpdateTime";
    private static final String M_LAST_STATS_UPDATE_TIME = "mLastStatUpdateTime";
    private static final String M_RUNS                   = "mRuns";
    private static final String M_SESSION_START_TIME     = "mSessionStartTime";
    private static final String M_LAT                    = "mLat";
    private static final String M_LON                    = "mLon";
    private static final String M_ALT                    = "mAlt";
    private static final String M_VERT                   = "mVert";
    private static final String M_DISTANCE               = "mDistance";
    /**
     * Both toJson and fromJson use this constant. Changing it makes earlier output read back with
     * a top speed of 0.
     */
    private static final String M_TOP_SPEED              = "mTWopSpeed";
    private static final String M_CALORIES               = "mCalories";
    private static final String RUN_TRACKING_THRESHOLD   = "runTrackingThreshold";
    private static final String LOCATION_PROVIDER        = "location_provider";
    private static final String LOCATION_LAT             = "location_lat";
    private static final String LOCATION_LON             = "location_lon";
    private static final String LOCATION_ALT             = "location_alt";
    private static final String LOCATION_SPEED           = "location_speed";
    private static final String LOCATION_TIME            = "location_time";

    /**
     * mLastSpeed is not written, so a toJson/fromJson round trip resets it to 0. On a
     * JSONException the error is logged and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(M_LAST_LOCATION_UPDATE_TIME, mLastLocationUpdateTime);
            obj.put(M_LAST_STATS_UPDATE_TIME, mLastStatUpdateTime);
            obj.put(M_RUNS, mRuns);
            obj.put(M_SESSION_START_TIME, mSessionStartTime);
            obj.put(M_LAT, mLat);
            obj.put(M_LON, mLon);
            obj.put(M_ALT, mAlt);
            obj.put(M_VERT, mVert);
            obj.put(M_DISTANCE, mDistance);
            obj.put(M_TOP_SPEED, mTopSpeed);
            obj.put(M_CALORIES, mCalories);
            obj.put(RUN_TRACKING_THRESHOLD, runTrackingThreshold);
            if (mPrevLocation != null) {
                obj.put(LOCATION_LAT, mPrevLocation.getLatitude());
                obj.put(LOCATION_LON, mPrevLocation.getLongitude());
                obj.put(LOCATION_ALT, mPrevLocation.getAltitude());
                // The float speed is widened to double here. fromJson narrows it back.
                obj.put(LOCATION_SPEED, mPrevLocation.getSpeed());
                obj.put(LOCATION_TIME, mPrevLocation.getTime());
                obj.put(LOCATION_PROVIDER, mPrevLocation.getProvider());
            } else {
                // In org.json, putting a null value removes the key. fromJson then sees no
                // provider and leaves the previous location null.
                obj.put(LOCATION_PROVIDER, null);
            }
        }
        catch (JSONException e) {
            L.e(e.toString());
        }
        return obj;
    }

    /**
     * A null string gives a fresh all-zero instance. Missing keys read as 0. Only the JSONObject
     * constructor can throw here, so malformed text is logged and the all-zero instance comes
     * back.
     */
    public static SpeedometerInfo fromJson(String jsonString) {
        SpeedometerInfo speedometerInfo = new SpeedometerInfo();
        if (jsonString != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                speedometerInfo.setLastLocationUpdateTime(obj.optLong(M_LAST_LOCATION_UPDATE_TIME, 0));
                speedometerInfo.setLastStatUpdateTime(obj.optLong(M_LAST_STATS_UPDATE_TIME, 0));
                speedometerInfo.setRuns(obj.optInt(M_RUNS, 0));
                speedometerInfo.setSessionStartTime(obj.optLong(M_SESSION_START_TIME, 0));
                speedometerInfo.setLat(obj.optDouble(M_LAT, 0));
                speedometerInfo.setLon(obj.optDouble(M_LON, 0));
                speedometerInfo.setAlt(obj.optDouble(M_ALT, 0));
                speedometerInfo.setVert((float) obj.optDouble(M_VERT, 0));
                speedometerInfo.setDistance((float) obj.optDouble(M_DISTANCE, 0));
                speedometerInfo.setTopSpeed((float) obj.optDouble(M_TOP_SPEED, 0));
                speedometerInfo.setCalories(obj.optDouble(M_CALORIES, 0));
                speedometerInfo.setRunTrackingThreshold(obj.optDouble(RUN_TRACKING_THRESHOLD, 0));
                String providerString = obj.optString(LOCATION_PROVIDER, null);
                // Only latitude, longitude, altitude, speed and time are restored. Other Location
                // properties keep their defaults.
                if (providerString != null) {
                    Location location = new Location(providerString);
                    location.setLatitude(obj.optDouble(LOCATION_LAT, 0));
                    location.setLongitude(obj.optDouble(LOCATION_LON, 0));
                    location.setAltitude(obj.optDouble(LOCATION_ALT, 0));
                    location.setSpeed((float) obj.optDouble(LOCATION_SPEED, 0));
                    location.setTime(obj.optLong(LOCATION_TIME, 0));
                    speedometerInfo.setPrevLocation(location);
                }
            } catch (JSONException e){
                L.e(e.toString());
            }
        }
        return speedometerInfo;
    }

    @Override
    public String toString() {
        // Prints only the position fields.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mAlt = " + mAlt);
        stringBuilder.append(", mLat = " + mLat);
        stringBuilder.append(", mLon = " + mLon);
        return stringBuilder.toString();
    }

    /**
     * Last time the statistics were updated
     */
    public long getLastStatUpdateTime() {
        return mLastStatUpdateTime;
    }

    public void setLastStatUpdateTime(long lastStatUpdateTime) {
        this.mLastStatUpdateTime = lastStatUpdateTime;
    }

    /**
     * Number of runs done by user during current session
     */
    public int getRuns() {
        return mRuns;
    }

    public void setRuns(int runs) {
        this.mRuns = runs;
    }

    /**
     * Start time of current session in milliseconds
     */
    public long getSessionStartTime() {
        return mSessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.mSessionStartTime = sessionStartTime;
    }

    /**
     * Return duration of current session in milliseconds
     *
     * @return duration of current session in milliseconds
     */
    public long getSessionTotalTime() {
        // Example: start 1000 and now 61000 give 60000 ms. An unset start (0 or less), or a clock
        // that reads at or before the start, gives 0.
        final long received = CentralTimer.currentTimeMillis();
        long currentSessionDuration = received - mSessionStartTime;
        if(currentSessionDuration <= 0 || mSessionStartTime <= 0) {
            currentSessionDuration = 0;
        }
        return currentSessionDuration;
    }

    /**
     * Last recorded Latitude
     */
    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    /**
     * Last recorded Longitude
     */
    public double getLon() {
        return mLon;
    }

    public void setLon(double lon) {
        this.mLon = lon;
    }

    /**
     * Last recorded altitude
     */
    public double getAlt() {
        return mAlt;
    }

    public void setAlt(double alt) {
        this.mAlt = alt;
    }

    /**
     * Last recorded vertical
     */
    public float getVert() {
        return mVert;
    }

    public void setVert(float vert) {
        this.mVert = vert;
    }

    /**
     * Distance traveled during current session
     */
    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * Top speed achieved in current session
     */
    public float getTopSpeed() {
        return mTopSpeed;
    }

    public void setTopSpeed(float topSpeed) {
        this.mTopSpeed = topSpeed;
    }

    /**
     * Last measured speed
     */
    public float getLastSpeed() {
        return mLastSpeed;
    }

    public void setLastSpeed(float lastSpeed) {
        this.mLastSpeed = lastSpeed;
    }

    public Location getPrevLocation() {
        return mPrevLocation;
    }

    public void setPrevLocation(Location prevLocation) {
        this.mPrevLocation = prevLocation;
    }

    public double getRunTrackingThreshold() {
        return runTrackingThreshold;
    }

    public void setRunTrackingThreshold(double runTrackingThreshold) {
        this.runTrackingThreshold = runTrackingThreshold;
    }

    public long getLastLocationUpdateTime() {
        return mLastLocationUpdateTime;
    }

    public void setLastLocationUpdateTime(long lastLocationUpdateTime) {
        this.mLastLocationUpdateTime = lastLocationUpdateTime;
    }

    public double getCalories() {
        return mCalories;
    }

    public void setCalories(double calories) {
        this.mCalories = calories;
    }
}
