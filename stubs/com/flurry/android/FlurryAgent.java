// Stand-in for the Flurry analytics SDK (the served versions lack onStartSession(Context, String)).
// There is no analytics service to report to: sessions and events are written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session started");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session ended");
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.d(TAG, "event " + eventId + (timed ? " (timed)" : ""));
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }

    public static void endTimedEvent(String eventId) {
        Log.d(TAG, "event ended " + eventId);
    }
}
