package com.ls.skiresort.ui.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells whether the app as a whole is in the foreground. Every activity reports its own
 * onCreate/onResume/onPause/onDestroy to an instance; the state is shared by all of them. The app
 * counts as in the background when no activity has been resumed for STATUS_CHECK_DELAY ms, so
 * moving from one screen to the next is not taken for leaving the app.
 */
public abstract class LifecycleManager {

    public enum Status {
        IN_FOREGROUND,
        IN_BACKGROUND
    }

    private static final long STATUS_CHECK_DELAY = 2000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static int sResumedCount = 0;
    private static boolean sInForeground = false;

    private Runnable mBackgroundCheck;

    public abstract void onStatusChange(String packageName, Status status);

    public static boolean isAppInForeground() {
        return sInForeground;
    }

    public void onCreate(String name) {
    }

    public void onResume(String name) {
        sResumedCount++;
        if (!sInForeground) {
            sInForeground = true;
            onStatusChange(name, Status.IN_FOREGROUND);
        }
    }

    public void onPause(final String name) {
        if (sResumedCount > 0) {
            sResumedCount--;
        }
        HANDLER.removeCallbacks(mBackgroundCheck);
        mBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (sResumedCount == 0 && sInForeground) {
                    sInForeground = false;
                    onStatusChange(name, Status.IN_BACKGROUND);
                }
            }
        };
        HANDLER.postDelayed(mBackgroundCheck, STATUS_CHECK_DELAY);
    }

    public void onDestroy(String name) {
    }
}
