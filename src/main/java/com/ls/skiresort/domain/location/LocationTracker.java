/*
 * Turns each location fix into live speedometer and per-run statistics while tracking, and posts
 * notifications when tracking stops or a challenge completes. onLocationChanged is the main path:
 * it checks the resort boundary, stores the raw fix, smooths it with a Kalman filter, and lets
 * RunsManager classify it. It then adds distance, calories, vertical and smoothed speed to
 * mWriteData and the current RunInfo, and broadcasts the state. mWriteData points at either the
 * speedometer info or the speedometer buffer, and RunsManager moves it between them through the
 * BufferObserver callbacks. stopSession saves the day track before resetting that info, and
 * restoreState rebuilds from the extras that updateState broadcasts.
 */
package com.ls.skiresort.domain.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import androidx.core.app.NotificationCompat;

import com.ls.checkin.CheckInFacade;
import com.ls.model.TTNotificationsAssistant;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugOptions;
import com.ls.skiresort.domain.location.calorie.CaloriesCalculator;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.model.parser.Utils;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;
import com.ls.speedometer.TrackActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationTracker implements ChallengesProxy.OnCompletedListener, RunsManager.BufferObserver, App.OnLowMemoryListener {
    /**
     * Weight kept by the previous smoothed speed, with the new sample taking 0.25; for example a
     * last speed of 10 and a new speed of 14 give 7.5 + 3.5 = 11.
     */
    private static final float ALPHA = 0.75f;
    public static final int MINIMUM_TRACING_ACCURACY = 15;
    /**
     * Fixes whose filtered speed is below this (Location speed is in metres per second) add no
     * statistics and count toward the stationary stop.
     */
    private static final double MIN_SPEED_TO_TRACK_DATA = 0.2d;
    /**
     * Ten minutes in milliseconds; it is static, so the debug value set in startSession stays in
     * force for every later instance.
     */
    private static int WAIT_TIME = 600000;
    private CaloriesCalculator mCaloriesCalculator;
    private boolean isRecording;
    private KalmanFilter kalmanFilter;
    private RunsManager mRunsManager;
    private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
    private final StatsSender mStatsSender;
    private TrackSettingsProxy mTrackSettingsProxy;
    /**
     * Target of every statistic written by onLocationChanged; it is swapped between the info and
     * the buffer objects, so it must not be cached elsewhere.
     */
    private SpeedometerInfo mWriteData;
    /**
     * Number of consecutive fixes seen outside the resort; any fix accepted for tracking resets it
     * to zero.
     */
    private int trackingTresholdCounter;

    /**
     * Picks up the proxy's recording flag and current data, so a recreated tracker continues a
     * session already in progress.
     */
    public LocationTracker() {
        KalmanFilter kalmanFilter = new KalmanFilter();
        this.kalmanFilter = kalmanFilter;
        this.trackingTresholdCounter = 0;
        this.mTrackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
        StatsSender statsSender = new StatsSender();
        this.mStatsSender = statsSender;
        App.getContext().registerLowMemoryListener(this);
        RunsManager runManagerInfo = this.mSpeedometerProxy.getRunManagerInfo();
        this.mRunsManager = runManagerInfo;
        // Registering as observer lets RunsManager redirect mWriteData when it starts, swaps or
        // drops its buffer.
        runManagerInfo.setBufferObserver(this);
        this.mWriteData = this.mSpeedometerProxy.getSpeedometerInfo();
        this.isRecording = this.mSpeedometerProxy.isRecording();
        statsSender.initStatsSender(this.mWriteData);
        this.mCaloriesCalculator = new CaloriesCalculator();
    }

    @Override // com.ls.requests.challenge.ChallengesProxy.OnCompletedListener
    public void onChallengeCompleted(String description, String goal) {
        sendChallengeNotification(description, goal);
    }

    @Override // com.ls.skiresort.domain.location.RunsManager.BufferObserver
    public void onCreateBuffer() {
        // While RunsManager buffers, writes go to a copy seeded from the current data, leaving the
        // speedometer info unchanged until the buffer is accepted or dropped.
        SpeedometerInfo speedometerBuffer = this.mSpeedometerProxy.getSpeedometerBuffer();
        speedometerBuffer.copy(this.mWriteData);
        this.mWriteData = speedometerBuffer;
    }

    @Override // com.ls.skiresort.domain.location.RunsManager.BufferObserver
    public SpeedometerInfo onSwapWithBuffer() {
        // Accepting the buffer copies it into the info object without the vertical value, points
        // writes back at the info and clears the buffer for the next use.
        SpeedometerInfo speedometerInfo = this.mSpeedometerProxy.getSpeedometerInfo();
        speedometerInfo.copyWithOutVertical(this.mSpeedometerProxy.getSpeedometerBuffer());
        this.mWriteData = speedometerInfo;
        this.mSpeedometerProxy.refreshSpeedometerBuffer();
        return this.mWriteData;
    }

    @Override // com.ls.skiresort.domain.location.RunsManager.BufferObserver
    public SpeedometerInfo onResetBuffer() {
        // Dropping the buffer discards everything written since onCreateBuffer by pointing writes
        // back at the untouched info object.
        this.mWriteData = this.mSpeedometerProxy.getSpeedometerInfo();
        this.mSpeedometerProxy.refreshSpeedometerBuffer();
        return this.mWriteData;
    }

    @Override // com.ls.skiresort.App.OnLowMemoryListener
    public void OnLowMemory() {
        StatsSender statsSender = this.mStatsSender;
        if (statsSender != null) {
            // Pending stats are saved on low memory so they survive if the process is killed.
            statsSender.savePendingData();
        }
    }

    public void onLocationChanged(Location location) {
        long currentTimeMillis = CentralTimer.currentTimeMillis();
        App context = App.getContext();
        // Boundary handling applies only when the stop-outside-resort setting is on; outside fixes
        // are never saved, filtered or accumulated, and no state is broadcast for them.
        if (!CheckInFacade.INSTANCE.isUserNearOrAtResort(location) && this.mTrackSettingsProxy.getSettings().isStopOutsideResort()) {
            if (this.trackingTresholdCounter == 0) {
                // Only the first fix of an outside streak is recorded for upload.
                storeOutsideLocation(location);
            }
            int i = this.trackingTresholdCounter;
            // The counter stops at 100, so from the 101st consecutive outside fix on, every
            // further outside fix sends the stop broadcast again.
            if (i == 100) {
                Intent intent = new Intent(Extras.ACTION_STOP_TRACKER.value());
                intent.putExtra(Extras.STOP_MESSAGE.value(), context.getString(R.string.tracking_stopped_has_stopped_because_you_have_left_the_resort));
                context.sendBroadcast(intent);
                return;
            }
            this.trackingTresholdCounter = i + 1;
            return;
        }
        // The raw fix is saved before filtering, so the database keeps the unsmoothed position.
        saveLocationToDatabase(location);
        this.trackingTresholdCounter = 0;
        Location process = this.kalmanFilter.process(location);
        // Position and altitude are updated on every accepted fix, even ones too slow to count.
        this.mWriteData.setLat(process.getLatitude());
        this.mWriteData.setLon(process.getLongitude());
        this.mWriteData.setAlt(process.getAltitude());
        if (process.getSpeed() >= MIN_SPEED_TO_TRACK_DATA) {
            this.mWriteData.setLastLocationUpdateTime(currentTimeMillis);
            double runThreshold = this.mTrackSettingsProxy.getSettings().getRunThreshold();
            this.mWriteData.setRunTrackingThreshold((int) Math.round(runThreshold));
            this.mRunsManager.analiseLocation(process, this.mWriteData);
            // Statistics accumulate only with a previous fix and while RunsManager is tracking
            // uphill, is in a downhill state, or is buffering; otherwise only the previous fix is
            // moved forward.
            if (this.mWriteData.getPrevLocation() != null && (this.mRunsManager.isTrackUphillState() || this.mRunsManager.getCurrentRunState() instanceof DownhillState || this.mRunsManager.isBuffering())) {
                float descentVertical = this.mRunsManager.getDescentVertical();
                double maximumAltitude = this.mRunsManager.getMaximumAltitude();
                double minimumAltitude = this.mRunsManager.getMinimumAltitude();
                SpeedometerInfo speedometerInfo = this.mWriteData;
                double d = descentVertical;
                Double.isNaN(d);
                // Vertical is the descent so far plus the current altitude span; for example 300
                // of descent with a maximum of 2100 and a minimum of 1900 gives 500.
                speedometerInfo.setVert((float) ((d + maximumAltitude) - minimumAltitude));
                // Exponential smoothing of the speed
                float lastSpeed = this.mWriteData.getLastSpeed() == 0.0f ? this.mWriteData.getPrevLocation().getSpeed() : this.mWriteData.getLastSpeed();
                float speed = process.getSpeed();
                float f = lastSpeed * ALPHA + speed * 0.25f;
                this.mWriteData.setLastSpeed(f);
                if (this.mWriteData.getLastSpeed() > this.mWriteData.getTopSpeed()) {
                    this.mWriteData.setTopSpeed(this.mWriteData.getLastSpeed());
                }
                // distanceTo gives metres between the last counted fix and this one.
                this.mWriteData.setDistance(this.mWriteData.getDistance() + this.mWriteData.getPrevLocation().distanceTo(process));
                // calculateCalories reads the previous fix from mWriteData, so it must run before
                // the previous fix is replaced below.
                this.mWriteData.setCalories(this.mWriteData.getCalories() + calculateCalories(process));
                RunInfo runInfo = this.mRunsManager.getRunInfo();
                runInfo.setDistance(runInfo.getDistance() + this.mWriteData.getPrevLocation().distanceTo(process));
                runInfo.setCalories(runInfo.getCalories() + calculateCalories(process));
                // The run keeps its own smoothed speed and maximum, separate from the session's.
                float speed2 = 0.0f == runInfo.getLastSpeed() ? this.mWriteData.getPrevLocation().getSpeed() : runInfo.getLastSpeed();
                runInfo.setLastSpeed(speed2 * ALPHA + speed * 0.25f);
                if (runInfo.getLastSpeed() > runInfo.getMaxSpeed()) {
                    runInfo.setMaxSpeed(runInfo.getLastSpeed());
                }
                // Run vertical uses only the run's own altitude span, without the descent term
                // used for the session.
                runInfo.setVerticalDistance((float) (runInfo.getMaximumAltitude() - runInfo.getMinimumAltitude()));
            }
            // The previous fix advances only on fixes fast enough to count, so slow fixes in
            // between add no distance.
            this.mWriteData.setPrevLocation(process);
            this.mSpeedometerProxy.setSpeedometerInfo(this.mWriteData);
            this.mStatsSender.updateSpeedometerInfo(this.mWriteData);
            this.mStatsSender.sendStatsIfCompleted(false);
        } else if (this.mTrackSettingsProxy.getSettings().isStopStationary() && currentTimeMillis - this.mWriteData.getLastLocationUpdateTime() > WAIT_TIME) {
            createTrackStopNotification(context.getString(R.string.tracking_stopped_has_stopped_because_you_have_been_stationary_too_long));
            stopSession();
        }
        // Reached on every path that did not return early for the resort boundary, including a
        // stationary stop.
        updateState();
    }

    /**
     * Builds a stop notification on the default channel that opens the tracking screen when
     * tapped.
     */
    public void createTrackStopNotification(String message) {
        App context = App.getContext();
        TTNotificationsAssistant.createDefaultNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.treeline.com.appstem.mammoth");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.tracking_stopped));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setSmallIcon(Utils.getNotificationIconId());
        builder.setContentText(message);
        Intent intent = new Intent(context, TrackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes the same pending intent on
        // every stop notification.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        ((NotificationManager) context.getSystemService("notification")).notify(0, builder.build());
    }

    /**
     * In uphill-tracking mode the uphill state counts as BC_UPHILL and any other state as
     * BC_DOWNHILL; outside that mode every fix counts as SKIING.
     */
    public double calculateCalories(Location currentLocation) {
        CaloriesCalculator.State state;
        if (this.mRunsManager.isTrackUphillState()) {
            state = this.mRunsManager.getCurrentRunState() instanceof UphillState ? CaloriesCalculator.State.BC_UPHILL : CaloriesCalculator.State.BC_DOWNHILL;
        } else {
            state = CaloriesCalculator.State.SKIING;
        }
        return this.mCaloriesCalculator.calculate(state, this.mWriteData.getPrevLocation(), currentLocation);
    }

    /**
     * Copies the raw fix's fields into a value object and hands it to the trace proxy for storage.
     */
    private void saveLocationToDatabase(Location location) {
        ExtendedLocationVO ll = new ExtendedLocationVO();
        ll.setAccuracy(location.getAccuracy());
        ll.setAltitude(location.getAltitude());
        ll.setBearing(location.getBearing());
        ll.setLatitude(location.getLatitude());
        ll.setLongitude(location.getLongitude());
        ll.setProvider(location.getProvider());
        ll.setSpeed(location.getSpeed());
        ll.setTime(location.getTime());
        Model.INSTANCE.getTraceProxy().saveExtendedLocation(ll);
    }

    /**
     * Appends this fix's latitude, longitude and time, formatted in the US locale, to the JSON
     * array kept in StatsPref; on a JSONException nothing is stored.
     */
    private void storeOutsideLocation(Location location) {
        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        App ctx = App.getContext();
        try {
            JSONObject jlocation = new JSONObject();
            jlocation.put("latitude", JSONObject.numberToString(Double.valueOf(location.getLatitude())));
            jlocation.put("longitude", JSONObject.numberToString(Double.valueOf(location.getLongitude())));
            jlocation.put("occured_at", isoDate.format(Long.valueOf(location.getTime())));
            JSONArray currentData = new JSONArray(StatsPref.getOutsideLocations());
            currentData.put(jlocation);
            StatsPref.storeOutsideLocations(ctx, currentData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Challenge notifications open the profile screen when tapped.
     */
    private void sendChallengeNotification(String description, String goal) {
        long when = CentralTimer.currentTimeMillis();
        App context = App.getContext();
        TTNotificationsAssistant.createDefaultNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.treeline.com.appstem.mammoth");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(Utils.getNotificationIconId());
        builder.setAutoCancel(true);
        builder.setContentTitle(description);
        builder.setContentText(goal);
        builder.setTicker("Challenge completed!");
        builder.setWhen(when);
        Intent intent = Launcher.getProfileLaunchIntent(App.getContext());
        builder.setContentIntent(PendingIntent.getActivity(App.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        NotificationManager nm = (NotificationManager) App.getContext().getSystemService("notification");
        Notification notification = builder.build();
        // Using the description's hash as the id makes a repeat of the same challenge replace its
        // earlier notification, while different challenges stack.
        nm.notify(description.hashCode(), notification);
    }

    public void startSession() {
        // Calling this while already recording changes nothing, so the session start time is never
        // reset mid-session.
        if (!this.isRecording) {
            DebugOptions options = Model.INSTANCE.getDebugProxy().getDebugOptions();
            long startTime = CentralTimer.currentTimeMillis();
            // Without the debug option the wait keeps its current value, which may be a debug
            // value set earlier.
            WAIT_TIME = options.isDecreaseWaitTime() ? DebugOptions.WAIT_TIME : WAIT_TIME;
            this.isRecording = true;
            this.mSpeedometerProxy.setRecording(true);
            this.mWriteData.setSessionStartTime(startTime);
            // Seeding the update time makes the stationary timeout count from the session start.
            this.mWriteData.setLastLocationUpdateTime(startTime);
            this.mStatsSender.startStatsSender();
        }
    }

    /**
     * Does nothing unless recording; otherwise it feeds the last buffered fix to the old
     * RunsManager before replacing it.
     */
    public void stopSession() {
        if (this.isRecording) {
            this.isRecording = false;
            this.trackingTresholdCounter = 0;
            Location location = this.mRunsManager.getLastBufferedLocation();
            if (location != null) {
                saveLocationToDatabase(location);
                this.mRunsManager.analiseLocation(location, this.mWriteData);
            }
            this.mSpeedometerProxy.setRecording(false);
            this.mRunsManager = this.mSpeedometerProxy.refreshRunManager();
            this.mRunsManager.setBufferObserver(this);
            // Must run before refreshSpeedometerInfo, because fillTrack reads the session start
            // time from the info being reset.
            saveTrackSession();
            this.mSpeedometerProxy.refreshSpeedometerInfo();
            this.mSpeedometerProxy.refreshSpeedometerBuffer();
            this.mWriteData = this.mSpeedometerProxy.getSpeedometerInfo();
            TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
            // The trace proxy flushes its cached locations and invalid runs once the session data
            // has been saved.
            traceProxy.flushCachedLocations();
            traceProxy.flushInvalidRuns();
            this.mStatsSender.stopStatsSender();
            this.mStatsSender.uploadUserStats();
        }
    }

    /**
     * Merges this session's runs into the current day's track and saves it, attaching the Facebook
     * id when a user is present.
     */
    public void saveTrackSession() {
        FacebookProxy fp = Model.INSTANCE.getFacebookProxy();
        TrackProxy tp = Model.INSTANCE.getTrackProxy();
        TrackVO track = tp.getCurrentDayTrack();
        fillTrack(track);
        // A track whose total session time is still zero is not saved.
        if (track.getSessionTime() == 0) {
            return;
        }
        if (!fp.isUserEmpty()) {
            track.setFacebookId(fp.getFacebookUser().getId());
        }
        tp.saveOrUpdate(track);
    }

    private void fillTrack(TrackVO track) {
        // This session's buffered runs are added onto the existing day totals; speed keeps the
        // larger of the track and run maximums. Runs of earlier sessions stay buffered until they
        // are uploaded, and are already in their day's totals.
        long sessionStart = this.mSpeedometerProxy.getSpeedometerInfo().getSessionStartTime();
        for (RunVO r : Model.INSTANCE.getTraceProxy().getBufferedRuns()) {
            // Only runs that started at or after this session's start are added, so earlier
            // sessions are not counted twice.
            if (r.getTimestampStart() < sessionStart) {
                continue;
            }
            double d = r.getMaxSpeed();
            double speed = track.getSpeed();
            // Keeps the larger speed; for example a track speed of 12 and a run maximum of 15
            // leave 15.
            track.setSpeed(d > speed ? r.getMaxSpeed() : track.getSpeed());
            track.setDistance(r.getDistance() + track.getDistance());
            double verticalDistance = r.getVerticalDistance();
            double vertical = track.getVertical();
            Double.isNaN(verticalDistance);
            track.setVertical(verticalDistance + vertical);
            // Session time grows by each run's duration, so it sums the time spent in runs.
            track.setSessionTime(track.getSessionTime() + r.getDuration());
            track.setCalories(track.getCalories() + r.getCalories());
        }
    }

    public SpeedometerInfo getSpeedometerInfo() {
        return this.mSpeedometerProxy.getSpeedometerInfo();
    }

    /**
     * Restores only while recording, reading the three JSON extras that updateState writes.
     */
    public void restoreState(Intent intent) {
        if (this.isRecording) {
            this.mRunsManager = RunsManager.fromJson(intent.getStringExtra(Extras.RUNS_MANAGER.value()));
            this.mRunsManager.setBufferObserver(this);
            SpeedometerInfo speedInfo = SpeedometerInfo.fromJson(intent.getStringExtra(Extras.SPEEDOMETER_INFO.value()));
            this.mSpeedometerProxy.setSpeedometerInfo(speedInfo);
            SpeedometerInfo speedBuffer = SpeedometerInfo.fromJson(intent.getStringExtra(Extras.SPEEDOMETER_BUFFER.value()));
            this.mSpeedometerProxy.setSpeedometerBuffer(speedBuffer);
            this.mSpeedometerProxy.setRunManagerInfo(this.mRunsManager);
            // Writes resume in the buffer if RunsManager was buffering, matching where
            // onCreateBuffer had pointed them.
            this.mWriteData = this.mRunsManager.isBuffering() ? speedBuffer : speedInfo;
        }
    }

    public void updateState() {
        // Sends a sticky broadcast limited to this app's package, so a later receiver or a
        // restored tracker can read the latest state.
        if (this.isRecording) {
            Intent intent = new Intent(Extras.ACTION_UPDATE_SPEEDOMETER_STATE.value());
            intent.setPackage(App.getContext().getPackageName());
            SpeedometerInfo info = this.mSpeedometerProxy.getSpeedometerInfo();
            SpeedometerInfo buffer = this.mSpeedometerProxy.getSpeedometerBuffer();
            // Both the info and the buffer are sent, whichever one mWriteData currently points at.
            intent.putExtra(Extras.RUNS_MANAGER.value(), this.mRunsManager.toJson().toString());
            intent.putExtra(Extras.SPEEDOMETER_INFO.value(), info.toJson().toString());
            intent.putExtra(Extras.SPEEDOMETER_BUFFER.value(), buffer.toJson().toString());
            App.getContext().sendStickyBroadcast(intent);
        }
    }

    public boolean isRecording() {
        return this.isRecording;
    }
}
