package com.ls.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;

/**
 * Lets the app close several of its activities at once. Each activity registers an exit receiver
 * while it lives; finishActivities broadcasts which activities are to finish.
 */
public class ActivityManager {

    private static final String ACTION_EXIT = "com.ls.utils.ActivityManager.ACTION_EXIT";
    private static final String EXTRA_TARGETS = "targets";
    private static final String EXTRA_EXCEPTIONS = "exceptions";

    private final Activity mActivity;
    private BroadcastReceiver mExitReceiver;

    public ActivityManager(Activity activity) {
        mActivity = activity;
    }

    public void registerExitReceiver() {
        if (mExitReceiver != null) {
            return;
        }
        mExitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = mActivity.getClass().getName();
                String[] targets = intent.getStringArrayExtra(EXTRA_TARGETS);
                String[] exceptions = intent.getStringArrayExtra(EXTRA_EXCEPTIONS);
                boolean targeted = targets == null || Arrays.asList(targets).contains(name);
                boolean excepted = exceptions != null && Arrays.asList(exceptions).contains(name);
                if (targeted && !excepted) {
                    mActivity.finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mExitReceiver, new IntentFilter(ACTION_EXIT));
    }

    public void unregisterReceiver() {
        if (mExitReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mExitReceiver);
            mExitReceiver = null;
        }
    }

    /**
     * Finishes the registered activities of the given classes (all of them when targets is null),
     * except those of the classes in exceptions (none when null).
     */
    public static void finishActivities(Context context, Class[] targets, Class[] exceptions) {
        Intent intent = new Intent(ACTION_EXIT);
        intent.putExtra(EXTRA_TARGETS, toNames(targets));
        intent.putExtra(EXTRA_EXCEPTIONS, toNames(exceptions));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static String[] toNames(Class[] classes) {
        if (classes == null) {
            return null;
        }
        String[] names = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            names[i] = classes[i].getName();
        }
        return names;
    }
}
