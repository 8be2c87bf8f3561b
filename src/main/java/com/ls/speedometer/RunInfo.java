package com.ls.speedometer;

/**
 * Figures of the run that is open in RunsManager; RunsManager copies them into the RunVO when the
 * run stops and resets them for the next one.
 */
public class RunInfo {
    private String mState = "";
    private float mDistance;
    private double mCalories;
    private float mLastSpeed;
    private float mMaxSpeed;
    private float mVerticalDistance;
    private double mMaximumAltitude;
    private double mMinimumAltitude;

    /**
     * "uphill", "downhill", or "" while the direction is not known.
     */
    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public double getCalories() {
        return mCalories;
    }

    public void setCalories(double calories) {
        mCalories = calories;
    }

    public float getLastSpeed() {
        return mLastSpeed;
    }

    public void setLastSpeed(float lastSpeed) {
        mLastSpeed = lastSpeed;
    }

    public float getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        mMaxSpeed = maxSpeed;
    }

    public float getVerticalDistance() {
        return mVerticalDistance;
    }

    public void setVerticalDistance(float verticalDistance) {
        mVerticalDistance = verticalDistance;
    }

    public double getMaximumAltitude() {
        return mMaximumAltitude;
    }

    public void setMaximumAltitude(double maximumAltitude) {
        mMaximumAltitude = maximumAltitude;
    }

    public double getMinimumAltitude() {
        return mMinimumAltitude;
    }

    public void setMinimumAltitude(double minimumAltitude) {
        mMinimumAltitude = minimumAltitude;
    }
}
