/*
 * Receives geofence transition broadcasts and skips events with errors and transitions other than
 * enter and exit. For enter or exit, it reports through CheckInFacade.sendGeofenceCall whether the
 * device is now inside.
 */
package com.ls.skiresort.domain.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An event with an error carries no usable transition, so only the error code is logged.
        if (geofencingEvent.hasError()) {
            L.e("Geofence receiver error: " + geofencingEvent.getErrorCode());
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Enter maps to true and exit to false; no other transition reaches this point.
            final boolean isInside;
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                isInside = true;
            } else {
                isInside = false;
            }
            
            // The check-in call runs on a new thread, and onReceive returns without waiting for
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CheckInFacade.INSTANCE.sendGeofenceCall(isInside);
                }
            }).start();
        }
    }
}
