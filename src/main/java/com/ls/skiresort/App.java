/*
 * Sets up the application's shared services once at process start and exposes the application
 * instance and package name through static getters. Activity lifecycle callbacks record the latest
 * event in stateOfLifeCycle, which onTrimMemory reads to set wasInBackground. Resume and pause
 * events feed a two-second debounced check on the main thread that detects moves to the
 * foreground. Low-memory events are passed on to listeners registered through
 * registerLowMemoryListener.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.receiver.NetworkChangeReceiver;

import java.util.HashSet;
import java.util.Set;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Bound to the main looper, so appStatusCheckRunnable and the calls it makes run on the UI
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final String API_VERSION = "1.0";

    private static String packageName;

    private static App context;
    private Set<OnLowMemoryListener> memoryListeners;

    /**
     * Name of the latest lifecycle event from any activity; only the value "Stop" is read, in
     * onTrimMemory.
     */
    public static String stateOfLifeCycle = "";
    public static boolean wasInBackground;

    /**
     * isActivityPaused holds the latest reported state (true after a resume, false after a pause);
     * isAppForegrounded holds the last state the debounced check acted on.
     */
    private static boolean isActivityPaused = false;
    private static boolean isAppForegrounded = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        wasInBackground = false;
        stateOfLifeCycle = "Create";
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle = "Start";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
        performStatusCheck(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
        performStatusCheck(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        wasInBackground = false;
        stateOfLifeCycle = "Destroy";
    }

    @Override
    public void onTrimMemory(int level) {
        // A trim while the latest event was a stop means no activity is visible, so the app is
        // marked as having been in the background. onActivityCreated and onActivityDestroyed clear
        // the flag.
        if (stateOfLifeCycle.equals("Stop")) {
            wasInBackground = true;
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext() and getPackage() return values to everything initialised
        // after this point.
        context = this;
        packageName = getPackageName();
        // Created here, so listeners can be registered only after onCreate.
        memoryListeners = new HashSet<>();
        Model.INSTANCE.init(this);
        CheckInFacade.INSTANCE.init();
        FirebaseApp.initializeApp(this);
        registerActivityLifecycleCallbacks(this);
        // connectivity broadcasts reach only receivers registered at run time
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        RequestManager.initializeWith(this);
        FacebookSdk.setLegacyTokenUpgradeSupported(true);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Runs asynchronously; on failure the warning is logged and no token is handed to
        // CheckInFacade.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("App", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        CheckInFacade.INSTANCE.setFcmToken(token);
                        Log.d("App", "token received");
                    }
                });

        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);


    }

    public static App getContext() {
        return context;
    }

    public static String getPackage() {
        return packageName;
    }

    public interface OnLowMemoryListener {
        void OnLowMemory();
    }

    public void registerLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
        // Backed by a HashSet, so registering the same listener twice keeps one entry.
        memoryListeners.add(onLowMemoryListener);
    }

    public void unregisterLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
        memoryListeners.remove(onLowMemoryListener);
    }

    @Override
    public void onLowMemory() {
        // The set is iterated directly, so it must not be changed from within OnLowMemory.
        for (OnLowMemoryListener listener : memoryListeners) {
            listener.OnLowMemory();
        }
        super.onLowMemory();
    }

    /**
     * Acts only when the state has not changed for 2000 ms. Switching between activities pauses
     * one and resumes another within that window, so the pending check is replaced; the final
     * state then equals isAppForegrounded and nothing fires. A resume after the app had gone quiet
     * flips the flag and calls appDidEnterForeground.
     */
    Runnable appStatusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityPaused != isAppForegrounded) {
                isAppForegrounded = isActivityPaused;
                if (isAppForegrounded) {
                    appDidEnterForeground();
                } else {
                    appDidEnterBackground();
                }
            }
        }
    };

    private void performStatusCheck(boolean isActivityPaused) {
        App.isActivityPaused = isActivityPaused;
        // Removing the pending check before posting restarts the two-second wait, so only the last
        // event in a burst is evaluated.
        HANDLER.removeCallbacks(appStatusCheckRunnable);
        HANDLER.postDelayed(appStatusCheckRunnable, 2000);
    }

    private void appDidEnterForeground() {
        LocationManager.INSTANCE.performOneTimeGeofenceCheck();
    }

    private void appDidEnterBackground() {

    }

}
