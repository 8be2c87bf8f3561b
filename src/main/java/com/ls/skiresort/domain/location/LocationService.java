package com.ls.skiresort.domain.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.model.TTNotificationsAssistant;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.simulation.SimulationManager;
import com.ls.skiresort.model.parser.Utils;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.ui.LocationPermissionActivity;
import com.ls.skiresort.utils.PointD;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.TrackActivity;
import com.ls.utils.LocationPermissionsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Listens to the GPS provider and owns the LocationTracker. It takes the commands that
 * LocationManager sends, records a session while asked to, and hands every fix to the observers
 * registered on its binder.
 */
public class LocationService extends Service implements LocationListener, SimulationManager.LocationConsumer {

    /**
     * The last raw fix. It is never null: until the first fix it is an empty location at 0, 0.
     */
    public static Location currentLocation = new Location("");
    public static boolean isAlive = false;

    private static final int FOREGROUND_NOTIFICATION_ID = 1001;
    private static final int NORMAL_UPDATE_INTERVAL = 15 * 1000;
    private static final int TRACK_UPDATE_INTERVAL = 1000;
    /**
     * Recorded fixes go to the tracker in groups of this size, with their mean altitude.
     */
    private static final int ALTITUDE_BUFFER_SIZE = 3;

    private final LocationBinder mBinder = new LocationBinder(this);
    private LocationTracker mTracker;
    private SimulationManager mSimulationManager;
    private android.location.LocationManager mSystemLocationManager;
    private int mUpdateInterval;
    private boolean mEmulating;
    private long mLastPostTime;

    /**
     * Low battery and leaving the resort ask for a stop by broadcast; the stop goes through
     * LocationManager so that the update mode is reset too.
     */
    private final BroadcastReceiver mStopTrackerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTracker.isRecording()) {
                LocationManager.INSTANCE.stopSpeedometerRecord(intent.getStringExtra(Extras.STOP_MESSAGE.value()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isAlive = true;
        mSystemLocationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mTracker = new LocationTracker();
        registerOwnReceiver(mStopTrackerReceiver, new IntentFilter(Extras.ACTION_STOP_TRACKER.value()));
        // A session that was recording when the process died goes on from the last state the
        // tracker broadcast.
        if (mTracker.isRecording()) {
            Intent state = registerOwnReceiver(null, new IntentFilter(Extras.ACTION_UPDATE_SPEEDOMETER_STATE.value()));
            if (state != null) {
                mTracker.restoreState(state);
            }
        }
        mUpdateInterval = mTracker.isRecording() ? TRACK_UPDATE_INTERVAL : NORMAL_UPDATE_INTERVAL;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean permitted = LocationPermissionsHelper.hasRequiredLocationPermissions(this);
        if (permitted) {
            handleCommand(intent != null ? intent.getAction() : null, intent);
        }
        // Every command arrives through startForegroundService on O and later.
        startForeground(FOREGROUND_NOTIFICATION_ID, createForegroundNotification());
        if (!permitted) {
            // The permission screen starts this intent again once the permission is granted.
            LocationPermissionActivity.startActivityWithTargetServiceIntent(this,
                    intent != null ? intent : new Intent(this, LocationService.class));
            return START_NOT_STICKY;
        }
        if (!mEmulating) {
            requestLocationUpdates();
        }
        return START_STICKY;
    }

    private void handleCommand(String action, Intent intent) {
        if (Extras.ACTION_UPDATE.value().equals(action)) {
            mUpdateInterval = intent.getIntExtra(Extras.UPDATE_INTERVAL.value(), NORMAL_UPDATE_INTERVAL);
        } else if (Extras.ACTION_START_RECORD.value().equals(action)) {
            mTracker.startSession();
        } else if (Extras.ACTION_STOP_RECORD.value().equals(action)) {
            String message = intent.getStringExtra(Extras.STOP_MESSAGE.value());
            if (message != null && mTracker.isRecording()) {
                mTracker.createTrackStopNotification(message);
            }
            mTracker.stopSession();
            mUpdateInterval = NORMAL_UPDATE_INTERVAL;
        } else if (Extras.ACTION_START_EMULATION.value().equals(action)) {
            startEmulation();
        } else if (Extras.ACTION_STOP_EMULATION.value().equals(action)) {
            stopEmulation();
        } else if (Extras.GEOFENCE_CHECK.value().equals(action)) {
            registerResortGeofences();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        isAlive = false;
        mSystemLocationManager.removeUpdates(this);
        if (mSimulationManager != null) {
            mSimulationManager.stop();
        }
        unregisterReceiver(mStopTrackerReceiver);
        super.onDestroy();
    }

    public SpeedometerInfo getTrackInfo() {
        return mTracker.getSpeedometerInfo();
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        if (mTracker.isRecording() && location.getAccuracy() < LocationTracker.MINIMUM_TRACING_ACCURACY) {
            trackLocation(location);
        }
        if (!AppPref.isCheckedInToday(this) && !AppPref.wasCheckinDialogShowed(this)
                && CheckInFacade.INSTANCE.isUserAtResort(location, this)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Extras.ACTION_SHOW_CHECKIN_DIALOG.value()));
        }
        postLocationWhenDue(location);

        // A copy, because an observer may remove itself while it is called.
        List<LocationObserver> observers = new ArrayList<>(mBinder.getLocationObservers().values());
        for (LocationObserver observer : observers) {
            observer.onLocationChanged(location, mTracker.getSpeedometerInfo());
        }
    }

    /**
     * The user's location goes to the resort's server, where friends' maps read it, every "current
     * post time" seconds of the profile: one value while the app is in front, another behind it.
     */
    private void postLocationWhenDue(final Location location) {
        long now = CentralTimer.currentTimeMillis();
        if (now - mLastPostTime < Model.INSTANCE.getProfileProxy().getCurrentPostTime() * 1000L) {
            return;
        }
        mLastPostTime = now;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    CheckInFacade.INSTANCE.createNewLocation(location);
                } catch (IOException e) {
                    L.e(e.toString());
                } catch (JSONException e) {
                    L.e(e.toString());
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void consumeLocation(Location location) {
        onLocationChanged(location);
    }

    /**
     * Once the runs manager has its first altitude, the tracker gets the middle fix of each group
     * with the group's mean altitude, which smooths the GPS altitude noise that would otherwise
     * start and stop runs.
     */
    private void trackLocation(Location location) {
        RunsManager runsManager = Model.INSTANCE.getSpeedometerProxy().getRunManagerInfo();
        if (runsManager.getCurrentRunState() == null) {
            mTracker.onLocationChanged(location);
        } else {
            runsManager.addLocationToBuffer(location);
            if (runsManager.getLocationBufferSize() < ALTITUDE_BUFFER_SIZE) {
                return;
            }
            mTracker.onLocationChanged(runsManager.getAverageAltLocation(location));
        }
        // A stop on a stationary timeout happens inside the tracker; the mode is reset here.
        if (!mTracker.isRecording()) {
            LocationManager.INSTANCE.stopSpeedometerRecord();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // The map turns its "my location" display off.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Extras.ACTION_UPDATE_MAP.value()));
    }

    private void requestLocationUpdates() {
        mSystemLocationManager.removeUpdates(this);
        mSystemLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                mUpdateInterval, 0, this, Looper.getMainLooper());
    }

    private void startEmulation() {
        mEmulating = true;
        mSystemLocationManager.removeUpdates(this);
        if (mSimulationManager == null) {
            mSimulationManager = new SimulationManager();
            mSimulationManager.setConsumer(this);
        }
        mSimulationManager.start();
    }

    private void stopEmulation() {
        mEmulating = false;
        if (mSimulationManager != null) {
            mSimulationManager.stop();
        }
    }

    /**
     * One circle around each resort map, as CheckInFacade.isUserNearOrAtResort draws it. The
     * initial trigger makes GeofenceBroadcastReceiver report at once whether the user is inside.
     */
    private void registerResortGeofences() {
        GeofencingRequest.Builder request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        int count = 0;
        for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
            MapTransformTableInfoVO info = CheckInFacade.INSTANCE.getTransformTableInfo(mapId, this);
            if (info == null) {
                continue;
            }
            PointD a = info.getGa();
            PointD b = info.getGb();
            double centerLat = (a.y + b.y) / 2.0;
            double centerLon = (a.x + b.x) / 2.0;
            float[] radius = new float[1];
            Location.distanceBetween(centerLat, centerLon, a.y, a.x, radius);
            request.addGeofence(new Geofence.Builder()
                    .setRequestId(mapId)
                    .setCircularRegion(centerLat, centerLon, radius[0])
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
            count++;
        }
        if (count == 0) {
            return;
        }
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        intent.setAction(Extras.ACTION_GEOFENCE.value());
        // The system adds the event to the intent, so it must stay mutable.
        int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutable);
        LocationServices.getGeofencingClient(this).addGeofences(request.build(), pendingIntent);
    }

    private android.app.Notification createForegroundNotification() {
        TTNotificationsAssistant.createDefaultNotificationChannel(this);
        Intent intent = new Intent(this, TrackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return new NotificationCompat.Builder(this, "com.treeline.com.appstem.mammoth")
                .setSmallIcon(Utils.getNotificationIconId())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(mTracker.isRecording() ? R.string.Tracking : R.string.location_services))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    /**
     * Broadcasts from this app only; Android 13 and later want that said when registering.
     */
    private Intent registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return registerReceiver(receiver, filter);
    }
}
