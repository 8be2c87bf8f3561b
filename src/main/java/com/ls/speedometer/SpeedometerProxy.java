/*
 * Gathers speedometer settings and the live tracking state. Settings are run tracking sensitivity,
 * battery level, logging wait, units, the recording flag and the update type. They live in a
 * private SharedPreferences file, are written with commit, and each falls back to a default when
 * unset. The current SpeedometerInfo, a second buffer SpeedometerInfo and the RunsManager are held
 * only in memory; the setters replace them and the refresh methods swap in new instances. The
 * preferences handle comes from App.getContext() when the proxy is constructed, so the application
 * context must already exist then.
 */
package com.ls.speedometer;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.domain.location.RunsManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.profile.Profile;

/**
 * Encapsulate getting and setting information in speedometer
 * 
 */
public class SpeedometerProxy {
    /**
     * Returned by getRunTracking until a value has been saved.
     */
    private static final int RUN_DEFAULT_VALUE = 45;
    private static final int BATTERY_LEVEL_DEFAULT_VALUE = 30;
    private static final boolean LOGGING_WAIT_DEFAULT_VALUE = false;
    public static final String PREF_NAME = "preferences.skiresort.track";
    private static final String RUN_TRACKING = "runTracking";
    private static final String BATTERY_LEVEL = "batteryLevel";
    private static final String LOGGING_WAIT = "loggingWait";
    private static final String USER_SELECTED_METRIC_SYSTEM = "metricSystem";
    private static final String IS_RECORDING = "is_recording";
    private static final String UPDATE_TYPE = "update_type";

    /**
     * Resolved once per proxy at construction time.
     */
    private final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    private SpeedometerInfo mSpeedometerInfo = new SpeedometerInfo();
    /**
     * A second SpeedometerInfo kept apart from mSpeedometerInfo. Each has its own setter and
     * refresh method.
     */
    private SpeedometerInfo mSpeedometerBuffer = new SpeedometerInfo();
    private RunsManager mRunsManager = new RunsManager();

    /**
     * Value of run tracking sensivity that user choose in app settings
     */
    public int getRunTracking() {
        return prefs.getInt(RUN_TRACKING, RUN_DEFAULT_VALUE);
    }

    public int getBatteryLevel() {
        return prefs.getInt(BATTERY_LEVEL, BATTERY_LEVEL_DEFAULT_VALUE);
    }

    public boolean getLoggingWait() {
        return prefs.getBoolean(LOGGING_WAIT, LOGGING_WAIT_DEFAULT_VALUE);
    }

    /**
     * Falls back to AUTODETECT when nothing is stored, and also when the stored text is not a
     * UnitsType name: valueOf throws IllegalArgumentException, which is caught and printed.
     */
    public Profile.UnitsType getUserSelectedMetricSystem() {
        Profile.UnitsType selectedUnits = null;
        final String selectedUnitsString = prefs.getString(USER_SELECTED_METRIC_SYSTEM, null);
        if(selectedUnitsString != null) {
            try{
                selectedUnits = Profile.UnitsType.valueOf(selectedUnitsString);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(selectedUnits == null) {
            selectedUnits = Profile.UnitsType.AUTODETECT; // auto detect since there is no stored preference
        }
        return selectedUnits;
    }
    
    public void setRunTracking(int runTracking) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(RUN_TRACKING,runTracking);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public void setBatteryLevel(int batteryLevel) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(BATTERY_LEVEL, batteryLevel);
        editor.commit();
    }

    public void setLoggingWait(boolean loggingWait) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LOGGING_WAIT, loggingWait);
        editor.commit();
    }
    
    public void setUserSelectedMetricSystem(Profile.UnitsType units){
        SharedPreferences.Editor editor = prefs.edit();
        // Stored with toString and read back with valueOf. The round trip works only while
        // toString returns the constant name; otherwise reading gives AUTODETECT.
        editor.putString(USER_SELECTED_METRIC_SYSTEM, units.toString());
        editor.commit();
    }

    /**
     * Speedometer stores current RunsManager object
     * @param runsManager
     */
    public void setRunManagerInfo(RunsManager runsManager) {
        // Replaces the reference without stopping the previous manager's run, unlike
        // refreshRunManager.
        this.mRunsManager = runsManager;
    }

    /**
     * Gets last stored RunsManager object
     * @return RunsManager object
     */
    public RunsManager getRunManagerInfo() {
        return mRunsManager;
    }

    /**
     * Speedometer stores current SpeedometerInfo object
     * @param speedometerInfo
     */
    public void setSpeedometerInfo(SpeedometerInfo speedometerInfo) {
        this.mSpeedometerInfo = speedometerInfo;
    }

    /**
     * Gets last stored speedometerInfo object
     * @return SpeedometerInfo object
     */
    public SpeedometerInfo getSpeedometerInfo() {
        return mSpeedometerInfo;
    }
    
    public boolean isRecording(){
        return prefs.getBoolean(IS_RECORDING, false);
    }
    
    public void setRecording(boolean isRecording){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_RECORDING, isRecording);
        editor.commit();
    }
    
    public UpdateType getUpdateType() {
        // Unset falls back to NORMAL. A stored text that is not an UpdateType constant makes
        // valueOf throw IllegalArgumentException, which is not caught here.
        String updateTypesString = prefs.getString(UPDATE_TYPE, UpdateType.NORMAL.name());
        UpdateType updateType = UpdateType.valueOf(updateTypesString);
        return updateType;
    }
    
    public void setUpdateType(UpdateType updateType) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes name(), which matches the valueOf parse in getUpdateType.
        editor.putString(UPDATE_TYPE, updateType.name());
        editor.commit();
    }
    
    public SpeedometerInfo getSpeedometerBuffer() {
        return mSpeedometerBuffer;
    }
    
    public void setSpeedometerBuffer(SpeedometerInfo speedometerBuffer) {
        this.mSpeedometerBuffer = speedometerBuffer;
    }
    
    /**
     * Stops the current run with a null argument before replacing the manager. The null check
     * covers a manager cleared through setRunManagerInfo(null). Returns the new manager.
     */
    public RunsManager refreshRunManager(){
        if(mRunsManager != null){
            mRunsManager.stopRun(null);
        }
        mRunsManager = null;
        mRunsManager = new RunsManager();
        return mRunsManager;
    }

    /**
     * The new info starts with all fields at zero or null. Anyone holding the old object keeps its
     * state.
     */
    public void refreshSpeedometerInfo(){
        mSpeedometerInfo = null;
        mSpeedometerInfo = new SpeedometerInfo();
    }
    
    public void refreshSpeedometerBuffer(){
        mSpeedometerBuffer = null;
        mSpeedometerBuffer = new SpeedometerInfo();
    }
}
