/*
 * Drives the app offline through a TrackingPhone and checks a range of outcomes. These are what a
 * recorded descent leaves in the database and the sessions list, replay of a run on the map,
 * restoring a run chart after process death, persistence of track settings, how a day's totals add
 * up, and the three automatic stops. Each test starts from a fresh install, opens tracking through
 * the splash and dashboard, and feeds GPS fixes. Asynchronous work is awaited by polling with
 * idle-and-sleep rounds capped at 1000, so a condition that never holds runs into the assertion
 * that follows rather than hanging.
 */
package com.ls.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.RunFragment;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.social.Backend;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The tracking jobs, from the app's start offline with the bundled profile and resort map, and the
 * rules that stop a recording.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    /**
     * Offline: the splash sees no active network, and only LocationService commands are delivered;
     * other started services are dropped.
     */
    private final TrackingPhone phone = new TrackingPhone(false);
    private final Application app = phone.app;

    /** The season's figures and the sending state are kept in preferences that an earlier test may have filled. */
    @Before
    public void freshInstall() throws ReflectiveOperationException {
        // Each test must begin without the previous test's stored figures, so that counts such as
        // one run per day hold.
        Backend.freshInstall();
    }

    @Test
    public void aRecordedDescentIsStoredAsARunAndListedAmongTheSessions() throws Exception {
        // One run at 8 m/s: 120 m down, then 120 m back up.
        TrackActivity track = recordARun();

        TrackVO today = Model.INSTANCE.getTrackProxy().getCurrentDayTrack();
        List<RunVO> runs = Model.INSTANCE.getTraceProxy().getRunsForTrack(today);
        assertEquals(1, runs.size());
        assertTrue(runs.get(0).isCompleted());
        assertEquals("downhill", runs.get(0).getState());
        // The 45 m floor sits well below the 120 m fed, so the check is only that the descent was
        // counted.
        assertTrue(runs.get(0).getVerticalDistance() >= 45);
        assertTrue(today.getSessionTime() > 0);

        ListView list = openSessions(track).findViewById(R.id.list_sessions);
        assertEquals(1, list.getAdapter().getCount());
        // Sessions list items are day tracks; matching ids ties the one row to today's track.
        assertEquals(today.getId(), ((TrackVO) list.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aRecordedRunIsReplayedOnTheResortMapToItsEnd() throws Exception {
        // Records a run, opens the sessions list, clicks its first row and returns the intent that
        // click started.
        Intent toTrace = traceOfTheFirstSession();
        assertEquals(TraceActivity.class.getName(), toTrace.getComponent().getClassName());
        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class, toTrace).setup().get();
        // Playback needs the map pager's adapter, which is set asynchronously.
        awaitTheMaps(trace);
        View play = trace.findViewById(R.id.play_pause_btn);
        play.performClick();
        TextView runName = trace.findViewById(R.id.run_name_label);
        assertEquals(View.VISIBLE, runName.getVisibility());
        assertTrue(play.isSelected());
        // The play button stays selected while the replay runs; the loop stops when the replay
        // deselects it or after 1000 rounds of about 10 ms.
        for (int i = 0; i < 1000 && play.isSelected(); i++) {
            TrackingPhone.idleAWhile();
        }
        assertFalse(play.isSelected());
        // Reaching the end of the replay leaves the screen open.
        assertFalse(trace.isFinishing());
    }

    @Test
    public void aRunChartOpenWhenTheProcessEndsIsShownAgainWhenTheScreenComesBack() throws Exception {
        Intent toTrace = traceOfTheFirstSession();
        ActivityController<TraceActivity> before = Robolectric.buildActivity(TraceActivity.class, toTrace).setup();
        awaitTheMaps(before.get());
        shadowOf(before.get()).clickMenuItem(R.id.action_view_chart);
        // Idling lets the chart fragment's transaction commit before the state is saved.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // Pause, save, then stop, as the framework does before it kills a background process; the
        // bundle is all that survives.
        before.pause().saveInstanceState(state).stop();

        // A new process: the screen comes back from its saved state alone.
        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class, toTrace).setup(state).get();
        awaitTheMaps(trace);
        View chart = null;
        // Keeps the view of the last RunFragment found; if none is restored the chart stays null
        // and the next lookup fails.
        for (Fragment fragment : trace.getSupportFragmentManager().getFragments()) {
            chart = fragment instanceof RunFragment ? fragment.getView() : chart;
        }
        TextView runName = chart.findViewById(R.id.run_name_label);
        // The label is the run-number string followed by 1, the first run of the session.
        assertEquals(trace.getString(R.string.run_number_label) + 1, runName.getText().toString());
        assertFalse(trace.isFinishing());
    }

    @Test
    public void aTrackSettingChangedIsStoredAndReadBack() throws Exception {
        TrackActivity track = phone.openTracking();
        shadowOf(track).clickMenuItem(R.id.action_settings);
        // The same intent is reused below to reopen the settings screen.
        Intent toSettings = shadowOf(track).getNextStartedActivity();
        TrackSettingsActivity settings = Robolectric.buildActivity(TrackSettingsActivity.class, toSettings).setup().get();
        CheckBox outside = settings.findViewById(R.id.chb_stop_tracking_outside);
        // Stopping outside the resort is on by default.
        assertTrue(outside.isChecked());
        outside.performClick();
        // Finishing saves the settings asynchronously; the loop polls until the stored flag reads
        // false.
        settings.finish();
        for (int i = 0; i < 1000 && Model.INSTANCE.getTrackSettingsProxy().getSettings().isStopOutsideResort(); i++) {
            TrackingPhone.idleAWhile();
        }

        // A fresh screen shows only what was stored.
        settings = Robolectric.buildActivity(TrackSettingsActivity.class, toSettings).setup().get();
        assertFalse(((CheckBox) settings.findViewById(R.id.chb_stop_tracking_outside)).isChecked());
        // Logging wait stays off after the save.
        assertFalse(((CheckBox) settings.findViewById(R.id.chb_logging_wait)).isChecked());
    }

    @Test
    public void openingTheTrackSettingsLeavesTheUnitsOnAutodetect() throws Exception {
        TrackActivity track = phone.openTracking();
        shadowOf(track).clickMenuItem(R.id.action_settings);
        Intent toSettings = shadowOf(track).getNextStartedActivity();
        TrackSettingsActivity settings = Robolectric.buildActivity(TrackSettingsActivity.class, toSettings).setup().get();
        settings.finish();
        // The save runs on AsyncTask's serial executor: this runs after it.
        CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown);
        // The wait is capped at 10 s, so a stuck executor fails the test instead of hanging it.
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        assertEquals(Profile.UnitsType.AUTODETECT, Model.INSTANCE.getTrackSettingsProxy().getSettings().getUserSelectedMetricSystem());
        // Closing without changes sets no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    // The rules the recording rests on.

    @Test
    public void aSecondSessionOfTheDayAddsOnlyItsOwnRunsToTheDaysTotalsOffline() throws Exception {
        TrackActivity track = phone.openTracking();
        // Two separate recordings on the same day, each with one run at 8 m/s.
        phone.recordARun(track, 8);
        phone.recordARun(track, 8);

        TrackVO today = Model.INSTANCE.getTrackProxy().getCurrentDayTrack();
        List<RunVO> runs = Model.INSTANCE.getTraceProxy().getRunsForTrack(today);
        assertEquals(2, runs.size());
        // The day's distance and session time must equal the sums over its runs, not double count
        // the first session; the float distance is compared within 0.01.
        float distance = 0;
        long duration = 0;
        for (RunVO run : runs) {
            distance += run.getDistance();
            duration += run.getDuration();
        }
        assertEquals(distance, today.getDistance(), 0.01);
        assertEquals(duration, today.getSessionTime());
    }

    @Test
    public void recordingStopsAfterTenMinutesStandingStillWhenSoSet() throws Exception {
        // All other settings keep their defaults; the loop waits until the asynchronous save reads
        // back.
        TrackSettings settings = new TrackSettings();
        settings.setStopStationary(true);
        Model.INSTANCE.getTrackSettingsProxy().save(settings);
        for (int i = 0; i < 1000 && !Model.INSTANCE.getTrackSettingsProxy().getSettings().isStopStationary(); i++) {
            TrackingPhone.idleAWhile();
        }
        TrackActivity track = phone.openTracking();
        // The app's clock is set back 11 minutes for the start, then runs on to now.
        long start = System.currentTimeMillis() - 11 * 60 * 1000;
        try {
            // CentralTimer supplies the app's clock, so the stationary time is measured from this
            // start.
            CentralTimer.setupCurrentTimeMillis(start);
            phone.startRecording(track);
            phone.feed(34.235, 2500, 0);
            // Nine minutes standing still is under the ten-minute limit, so recording continues.
            CentralTimer.setupCurrentTimeMillis(start + 9 * 60 * 1000);
            phone.feed(34.235, 2500, 0);
            assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests on a fixed
            // clock.
            CentralTimer.setDefaultTimer();
        }
        // This fix falls at real time, 11 minutes after the start, beyond the limit.
        phone.feed(34.235, 2500, 0);
        phone.runStartedServices();
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        assertStopNotified(R.string.tracking_stopped_has_stopped_because_you_have_been_stationary_too_long);
        // After the stop, location updates return to the NORMAL rate.
        assertEquals(UpdateType.NORMAL, Model.INSTANCE.getSpeedometerProxy().getUpdateType());
        // The record toggle on screen follows the stop.
        assertFalse(((CheckBox) track.findViewById(R.id.btn_record)).isChecked());
    }

    @Test
    public void recordingStopsOnTheHundredAndFirstFixOutsideTheResort() throws Exception {
        TrackActivity track = phone.openTracking();
        phone.startRecording(track);

        for (int fix = 0; fix < 100; fix++) {
            // Longitude -116.5 is outside the resort, unlike the -116.89 that feed uses; a hundred
            // such fixes are still tolerated.
            phone.feedAt(34.0, -116.5, 2500, 8);
        }
        phone.runStartedServices();
        assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());

        // The hundred-and-first outside fix ends the recording.
        phone.feedAt(34.0, -116.5, 2500, 8);
        phone.runStartedServices();
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        assertStopNotified(R.string.tracking_stopped_has_stopped_because_you_have_left_the_resort);
        assertEquals(UpdateType.NORMAL, Model.INSTANCE.getSpeedometerProxy().getUpdateType());
    }

    @Test
    public void recordingStopsWhenTheBatteryFallsToTheSetLevel() throws Exception {
        TrackActivity track = phone.openTracking();
        phone.startRecording(track);

        // 31 % is above the stop level, so recording goes on.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 31));
        shadowOf(Looper.getMainLooper()).idle();
        phone.runStartedServices();
        assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());

        // At 30 % recording stops, so the level is inclusive.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30));
        shadowOf(Looper.getMainLooper()).idle();
        phone.runStartedServices();
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
        assertStopNotified(R.string.tracking_stopped_has_stopped_because_your_battery_is_too_low);
    }

    private TrackActivity recordARun() throws Exception {
        TrackActivity track = phone.openTracking();
        phone.recordARun(track, 8);
        return track;
    }

    /**
     * Passes if any posted notification's text equals the given message; OR-assignment keeps one
     * match from being undone by later ones.
     */
    private void assertStopNotified(int message) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean found = false;
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            found |= app.getString(message).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(found);
    }

    private Intent traceOfTheFirstSession() throws Exception {
        TrackSessionActivity sessions = openSessions(recordARun());
        ListView list = sessions.findViewById(R.id.list_sessions);
        // performItemClick needs a row view, so one is built from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Consumes the started intent, so it can be read only once.
        return shadowOf(sessions).getNextStartedActivity();
    }

    private static void awaitTheMaps(TraceActivity trace) throws InterruptedException {
        ViewPager maps = trace.findViewById(R.id.trace_view_layout);
        // Waits up to 1000 rounds of about 10 ms but never fails; callers find out through what
        // follows.
        for (int i = 0; i < 1000 && maps.getAdapter() == null; i++) {
            TrackingPhone.idleAWhile();
        }
    }

    private TrackSessionActivity openSessions(TrackActivity track) {
        // The session button starts the sessions screen, which is built from that intent.
        track.findViewById(R.id.btn_session).performClick();
        return Robolectric.buildActivity(TrackSessionActivity.class, shadowOf(track).getNextStartedActivity())
                .setup().get();
    }
}
