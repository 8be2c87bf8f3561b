/*
 * Runs the beacon flow as the app does. Each test writes a beacon feed into the served data and
 * loads it into storage through TTApi. It then builds MainActivity and picks the
 * BeaconsMonitoringService start out of the services the dashboard started. Robolectric only
 * records those starts, so the test creates the service itself and turns the main looper until a
 * notification appears. The stored notification, the dashboard counter, the counter's receiver
 * flags, the pending intent and the page a tap opens are checked in turn. The second test shows
 * that an active photobooth with an empty beacon feed still starts monitoring.
 */
package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.BeaconsMonitoringService;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.adapters.TabsPagerAdapter;
import com.ls.skiresort.ui.fragments.NotificationsFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Beacons and photobooths: the dashboard starts beacon monitoring, and a beacon in range (the
 * estimote stand-in's stubs/estimote-beacons.txt) becomes a notification once its rules allow.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

    /**
     * One hour in milliseconds, used to place the beacon's dates and daily window around the
     * current time.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * Each test gets a fresh install and its own copy of the served data, so the beacons.json
     * written here does not reach other tests.
     */
    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bluetoothOn() {
        // Runs before each test, so the shadowed default adapter already reports Bluetooth on when
        // the activity starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Beacon 1 (major 1, minor 1) as the feed sends it, open from an hour ago to an hour ahead. */
    private static String beaconsFeed(int timeoutSeconds) {
        // The clock is read once, so the dates and times below are all relative to the same
        // instant.
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Example: at 10:30 the window is 09:30 to 11:30; at 00:30 it is 23:30 to 01:30, an
        // overnight window that still takes in now, which BeaconRulesTest shows is notified.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        return "[{\"id\": 1, \"title\": \"Welcome\", \"message\": \"Welcome to the base area.\", \"landing_page_url\": \"\","
                + " \"days_of_week\": [\"mon\", \"tue\", \"wed\", \"thu\", \"fri\", \"sat\", \"sun\"],"
                + " \"start_date\": \"" + day.format(new Date(now - 24 * HOUR)) + "\", \"end_date\": \"" + day.format(new Date(now + 24 * HOUR)) + "\","
                + " \"start_time\": \"" + time.format(new Date(now - HOUR)) + "\", \"end_time\": \"" + time.format(new Date(now + HOUR)) + "\","
                + " \"is_active\": true, \"major\": 1, \"minor\": 1, \"radius\": 10, \"notification_timeout\": " + timeoutSeconds + ","
                + " \"is_deleted\": false}]";
    }

    /** The dashboard's start of beacon monitoring (it also starts other services). */
    private static Intent beaconMonitoring(MainActivity main) {
        // Each getNextStartedService call removes one recorded start from the queue, so starts
        // before the match are used up and cannot be seen by a later call.
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedService()) != null) {
            // Starts without an explicit component are skipped rather than compared by class name.
            if (intent.getComponent() != null
                    && BeaconsMonitoringService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no beacon monitoring started");
    }

    @Test
    public void aBeaconInRangeIsNotifiedOnceAndCountedOnTheDashboard() throws Exception {
        // A timeout of 3600 seconds keeps the beacon from being notified a second time while the
        // test runs.
        backend.write("beacons.json", beaconsFeed(3600));
        // What the splash screen loads while online.
        TTApi.loadAndSaveBeacons();
        // setup() takes the activity through create, start and resume, and the dashboard starts
        // its services along the way.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(BeaconsMonitoringService.class, beaconMonitoring(main)).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification; a second one would keep the wait going until it
        // times out.
        Backend.await("beacon notified", () -> shadowOf(manager).getAllNotifications().size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Welcome", shadowOf(notification).getContentTitle().toString());
        // Fully qualified because android.app.Notification is imported under the same simple name.
        List<com.ls.skiresort.domain.events.Notification> stored = Model.INSTANCE.getEventsProxy().getNotifications();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isBeacon());
        assertEquals("1", ((TextView) main.findViewById(R.id.txtNotificationsCount)).getText().toString());
        // The count comes from this app alone: Android 14 rejects its receiver unless it is not exported.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter()
                .hasAction(Extras.ACTION_UPDATE_NOTIFICATIONS_COUNT.value()) && r.flags == Context.RECEIVER_NOT_EXPORTED));

        // Immutable, as Android 12 and later require of an app's pending intent.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // A tap opens the tabs at the notifications page.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Builds the activity from the intent the pending intent would send, since tapping the
        // notification is not simulated.
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, tap).setup().get();
        ViewPager pager = tabs.findViewById(R.id.pagerFragmentsHolder);
        assertTrue(((TabsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof NotificationsFragment);
    }

    @Test
    public void anActivePhotoboothAloneStartsBeaconMonitoring() throws Exception {
        // An empty array, so no beacon can be what starts monitoring.
        backend.write("beacons.json", "[]");
        TTApi.loadAndSaveBeacons();
        TTApi.loadAndSavePhotobooth();
        assertEquals(1, Model.INSTANCE.getPhotoboothProxy().getActivePhotobooth().size());

        // beaconMonitoring throws if no start was recorded, so this call is the assertion.
        beaconMonitoring(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
