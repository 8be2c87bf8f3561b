/*
 * Singleton front end to LocationService. Most public actions build an intent for the service with
 * an action and extras and start it, as a foreground service from Android O on; others bind to or
 * stop the service. The current UpdateType is seeded from the SpeedometerProxy and written back to
 * it, and it sets the location priority and intervals. While a speedometer record runs, the mode
 * stays TRACK until the record stops or listening stops. The class also checks GPS, shows the GPS
 * dialog, and reads the service's static location and alive flag.
 */
package com.ls.skiresort.domain.location;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationRequest;
import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.config.Model;
import com.ls.speedometer.SpeedometerProxy;

import junit.framework.Assert;

public class LocationManager {
    public static final LocationManager INSTANCE = new LocationManager();

    private Context mContext;
    /**
     * Taken from Model at construction and shared with the speedometer, so both see the same
     * update mode.
     */
    private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
    private UpdateType mUpdateType;

    private LocationManager(){
        setContext(App.getContext());
        // Restores the last mode saved in the proxy. If that mode is TRACK, changeUpdateInterval
        // requests stay ignored until a stop.
        mUpdateType = mSpeedometerProxy.getUpdateType();

    }

    public void setContext(Context context) {
        Assert.assertNotNull("Context can't be null!", context);
        mContext = context;

    }

    public void changeUpdateInterval(UpdateType updateType) {
        Assert.assertNotNull("Context can't be null!", mContext);
        // While mUpdateType is TRACK, requests here are ignored; only starting or stopping a
        // record changes the mode then.
        if (!UpdateType.TRACK.equals(mUpdateType)) {
            doChangeUpdateInterval(updateType);
        }
    }

    /**
     * Records the new mode before starting the service, so the TRACK guard in changeUpdateInterval
     * sees it at once.
     */
    private void doChangeUpdateInterval(UpdateType updateType) {
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_UPDATE.value());
        mUpdateType = updateType;

        addUpdateType(updateType, intent);
        startService(intent);
    }

    /**
     * Intervals are in ms. MAP asks every 5 s with a 1 s fastest interval, TRACK every 1 s, and
     * any other mode such as NORMAL every 15 s with a 5 s fastest interval. Priority is high
     * accuracy in every case.
     */
    private void addUpdateType(UpdateType updateType, Intent intent) {
        switch (updateType) {
            case MAP:{
                intent.putExtra(Extras.PRIORITY.value(), LocationRequest.PRIORITY_HIGH_ACCURACY);
                intent.putExtra(Extras.UPDATE_INTERVAL.value(), 5 * 1000);
                intent.putExtra(Extras.FASTEST_INTERVAL.value(), 1 * 1000);
            } break;
            case TRACK: {
                intent.putExtra(Extras.PRIORITY.value(), LocationRequest.PRIORITY_HIGH_ACCURACY);
                intent.putExtra(Extras.UPDATE_INTERVAL.value(), 1 * 1000);
                intent.putExtra(Extras.FASTEST_INTERVAL.value(), 1 * 1000);
            } break;
            default: {
                intent.putExtra(Extras.PRIORITY.value(), LocationRequest.PRIORITY_HIGH_ACCURACY);
                intent.putExtra(Extras.UPDATE_INTERVAL.value(), 15 * 1000);
                intent.putExtra(Extras.FASTEST_INTERVAL.value(), 5 * 1000);
            }
        }
    }

    /**
     * Function to check GPS status
     */
    public boolean isGpsOn() {
        // GPS counts as on when the allowed-providers setting contains "gps"; a null setting
        // counts as off.
        String provider = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        return provider != null && provider.contains("gps");
    }

    public void showGpsUnavailableDialog(FragmentActivity activity, int message) {
        LocationDialog dialog = LocationDialog.newInstance(message);
        dialog.show(activity.getSupportFragmentManager(), LocationDialog.TAG);
    }

    // region TESTING
    public void startReplay() {
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_START_EMULATION.value());
        startService(intent);
    }

    public void stopReplay() {
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_STOP_EMULATION.value());
        startService(intent);
    }

    // endregion

    public void startListening() {
        Intent intent = new Intent(mContext, LocationService.class);
        startService(intent);
    }

    /**
     * Besides stopping the service, this resets the mode to NORMAL here and in the proxy, which
     * ends any TRACK lock.
     */
    public void stopListening() {
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.stopService(intent);
        mUpdateType = UpdateType.NORMAL;
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
    }

    public void startSpeedometerRecord() {
        // TRACK is set before recording starts so the record gets 1 s updates. Until a stop,
        // changeUpdateInterval no longer changes the mode.
        doChangeUpdateInterval(UpdateType.TRACK);
        mSpeedometerProxy.setUpdateType(UpdateType.TRACK);
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_START_RECORD.value());
        startService(intent);
    }

    /**
     * Resetting to NORMAL lifts the TRACK lock so changeUpdateInterval works again. The service
     * gets only the stop action here, not new intervals.
     */
    public void stopSpeedometerRecord() {
        mUpdateType = UpdateType.NORMAL;
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.ACTION_STOP_RECORD.value());
        startService(intent);
    }

    /**
     * Same as stopSpeedometerRecord, but it also passes the message to the service under
     * STOP_MESSAGE.
     */
    public void stopSpeedometerRecord(String message) {
        mUpdateType = UpdateType.NORMAL;
        mSpeedometerProxy.setUpdateType(UpdateType.NORMAL);
        Intent intent = new Intent(mContext, LocationService.class);
        intent.putExtra(Extras.STOP_MESSAGE.value(), message);
        intent.setAction(Extras.ACTION_STOP_RECORD.value());
        startService(intent);
    }

    /**
     * From Android O, a service started from the background needs startForegroundService, after
     * which the service must call startForeground shortly. Below O a plain start is used.
     */
    private void startService(Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mContext.startService(intent);
        } else {
            mContext.startForegroundService(intent);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, so binding works even before
     * startListening.
     */
    public void openServiceConnection(ServiceConnection connection) {
        L.e("LocationManager : openServiceConnection");
        final Intent intent = new Intent(mContext, LocationService.class);
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while the service reports itself alive; otherwise the connection is left as it
     * is.
     */
    public void closeServiceConnection(ServiceConnection connection) {
        L.e("LocationManager : closeServiceConnection");
        if (LocationManager.INSTANCE.isTracking()) {
            mContext.unbindService(connection);
        }
    }

    /**
     * Asks the service, through the GEOFENCE_CHECK action, for a one-off geofence check.
     */
    public void performOneTimeGeofenceCheck() {
        Intent intent = new Intent(mContext, LocationService.class);
        intent.setAction(Extras.GEOFENCE_CHECK.value());
        startService(intent);

    }

    /**
     * Reads the service's static fields directly, so no binding is needed.
     */
    public Location getLocation() {
        return LocationService.currentLocation;
    }

    public boolean isTracking(){
        return LocationService.isAlive;
    }
}
