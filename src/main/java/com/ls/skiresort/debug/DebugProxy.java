/*
 * Keeps seven on/off debug flags in a private SharedPreferences file and mirrors them in a
 * DebugOptions object that callers read through getDebugOptions. The constructor loads every flag
 * from the file, and a missing key reads as false. Each save method writes one key to the file
 * with a synchronous commit and then sets the same flag on the in-memory options, so readers of
 * that object see the change without a reload. The preferences handle is static and shared by all
 * instances, but each instance has its own DebugOptions. A change saved through one instance
 * therefore reaches another only after that instance calls initDebugOptions again.
 */
package com.ls.skiresort.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ls.skiresort.App;

public class DebugProxy {

    /**
     * Name of the preference file that holds every key below; any code that opens a file with this
     * name and MODE_PRIVATE sees the same flags.
     */
    public static final String PREFS_NAME = "com.ls.skiresort.debug.DebugProxy";
    
    /**
     * Storage keys, one per flag. Renaming a key leaves the value stored under the old key unread,
     * so that flag reads back as false.
     */
    private static final String TEST_PROFILER = "test_profiler";
    private static final String CHECKING_OUTSIDE = "checking_outside";
    private static final String SHOW_TIME_TO_POST_LOCATION = "show_time_to_post_location";
    private static final String START_FROM_DOWNHILL = "start_from_downhill";
    private static final String DECREASE_RUN_THRESHOLD = "decrease_run_threshold";
    private static final String DECREASE_WAIT_TIME = "decrease_wait_time";
    private static final String CREATE_NEW_BEACON_NOTIFICATION = "create_new_beacon_notification";
    
    /**
     * Evaluated when the class is first loaded, so App.getContext() must already return a usable
     * context by then, or loading the class fails.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    
    /**
     * Per-instance copy of the stored flags. It is filled by initDebugOptions and kept in step by
     * the save methods.
     */
    private DebugOptions mDebugOptions;

    
    public DebugProxy() {
        mDebugOptions = new DebugOptions();
        initDebugOptions();
    }
    
    public DebugOptions getDebugOptions() {
        return mDebugOptions;
    }
    
    /**
     * Can be called again at any time to overwrite the in-memory copy with what is stored. Each
     * getBoolean default is false, so a fresh install starts with every flag off.
     */
    public void initDebugOptions() {
        mDebugOptions.setTestProfiler(prefs.getBoolean(TEST_PROFILER, false));
        mDebugOptions.setCheckingOutside(prefs.getBoolean(CHECKING_OUTSIDE, false));
        mDebugOptions.setShowTimeToPostLocation(prefs.getBoolean(SHOW_TIME_TO_POST_LOCATION, false));
        mDebugOptions.setStartFromDownHill(prefs.getBoolean(START_FROM_DOWNHILL, false));
        mDebugOptions.setDecreaseRunThreshold(prefs.getBoolean(DECREASE_RUN_THRESHOLD, false));
        mDebugOptions.setDecreaseWaitTime(prefs.getBoolean(DECREASE_WAIT_TIME, false));
        mDebugOptions.setCreateNewBeaconNotification(prefs.getBoolean(CREATE_NEW_BEACON_NOTIFICATION, false));
    }
    
    public void saveTestProfiler(boolean testProfiler) {
        Editor edit = prefs.edit();
        edit.putBoolean(TEST_PROFILER, testProfiler);
        // The boolean that commit returns is not checked, so the next line updates the in-memory
        // flag even when the write to disk fails.
        edit.commit();
        mDebugOptions.setTestProfiler(testProfiler);
    }
    
    public void saveCheckingOutside(boolean checkingOutside) {
        Editor edit = prefs.edit();
        edit.putBoolean(CHECKING_OUTSIDE, checkingOutside);
        edit.commit();
        mDebugOptions.setCheckingOutside(checkingOutside);
    }
    
    public void saveShowTimeToPostLocation(boolean showTimeToPostLocation) {
        Editor edit = prefs.edit();
        edit.putBoolean(SHOW_TIME_TO_POST_LOCATION, showTimeToPostLocation);
        edit.commit();
        mDebugOptions.setShowTimeToPostLocation(showTimeToPostLocation);
    }
    
    public void saveStartFromDownhill(boolean startFromDownhill) {
        Editor edit = prefs.edit();
        edit.putBoolean(START_FROM_DOWNHILL, startFromDownhill);
        edit.commit();
        mDebugOptions.setStartFromDownHill(startFromDownhill);
    }
    
    public void saveDecreaseRunThreshold(boolean decreaseRunThreshold) {
        Editor edit = prefs.edit();
        edit.putBoolean(DECREASE_RUN_THRESHOLD, decreaseRunThreshold);
        edit.commit();
        mDebugOptions.setDecreaseRunThreshold(decreaseRunThreshold);
    }

    public void saveDecreaseWaitTime(boolean decreaseWaitTime) {
        Editor edit = prefs.edit();
        edit.putBoolean(DECREASE_WAIT_TIME, decreaseWaitTime);
        edit.commit();
        mDebugOptions.setDecreaseWaitTime(decreaseWaitTime);
    }
    
    public void saveCreateNewBeaconNotification(boolean createNewBeaconNotification) {
        Editor edit = prefs.edit();
        edit.putBoolean(CREATE_NEW_BEACON_NOTIFICATION, createNewBeaconNotification);
        edit.commit();
        mDebugOptions.setCreateNewBeaconNotification(createNewBeaconNotification);
    }
}
