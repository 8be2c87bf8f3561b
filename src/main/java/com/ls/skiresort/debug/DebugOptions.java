/*
 * Runtime holder of debug flags, each a mutable boolean with a getter and a setter, plus a shared
 * wait-time constant. Checking outside, showing the time to post a location and decreasing the
 * wait time start enabled; the test profiler, starting downhill, decreasing the run threshold and
 * creating a new beacon notification start disabled. Values live only in the instance and reset to
 * these defaults with each new one.
 */
package com.ls.skiresort.debug;

/**
 * Holder for settings values at runtime
 */
public class DebugOptions {

    /**
     * Sixty thousand, the same figure from which applyTimeToStop in the debug pane subtracts
     * elapsed milliseconds.
     */
    public static final int WAIT_TIME = 60000;

    private boolean mTestProfiler = false;

    private boolean mCheckingOutside = true;

    private boolean mShowTimeToPostLocation = true;

    private boolean mStartFromDownHill = false;

    private boolean mDecreaseRunThreshold = false;

    private boolean mDecreaseWaitTime = true;

    private boolean mCreateNewBeaconNotification = false;

    public boolean isTestProfiler() {
        return mTestProfiler;
    }

    public void setTestProfiler(boolean mTestProfiler) {
        this.mTestProfiler = mTestProfiler;
    }

    public boolean isCheckingOutside() {
        return mCheckingOutside;
    }

    public void setCheckingOutside(boolean checkingOutside) {
        mCheckingOutside = checkingOutside;
    }


    public boolean isShowTimeToPostLocation() {
        return mShowTimeToPostLocation;
    }

    public void setShowTimeToPostLocation(boolean mShowTimeToPostLocation) {
        this.mShowTimeToPostLocation = mShowTimeToPostLocation;
    }

    public boolean isStartFromDownHill() {
        return mStartFromDownHill;
    }

    public void setStartFromDownHill(boolean mStartFromDownHill) {
        this.mStartFromDownHill = mStartFromDownHill;
    }

    public boolean isDecreaseRunThreshold() {
        return mDecreaseRunThreshold;
    }

    public void setDecreaseRunThreshold(boolean mDecreaseRunThreshold) {
        this.mDecreaseRunThreshold = mDecreaseRunThreshold;
    }

    public boolean isDecreaseWaitTime() {
        return mDecreaseWaitTime;
    }

    public void setDecreaseWaitTime(boolean mDecreaseWaitTime) {
        this.mDecreaseWaitTime = mDecreaseWaitTime;
    }

    /**
     * The getter keeps the m prefix that the setter lacks, so callers must use this exact name.
     */
    public boolean ismCreateNewBeaconNotification() {
        return mCreateNewBeaconNotification;
    }

    public void setCreateNewBeaconNotification(boolean createNewBeaconNotification) {
        mCreateNewBeaconNotification = createNewBeaconNotification;
    }
}
