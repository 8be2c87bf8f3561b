package com.ls.skiresort.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.model.http.TTApi;
import com.ls.utils.BeaconRangingHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules a beacon in range must pass before it is notified: its dates, weekdays and daily
 * time window, and its timeout (0 = once only). The beacons come from the feed of the backend
 * stand-in, as the app loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconRulesTest {

    private static final long HOUR = 3600 * 1000L;
    private static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    private static final String ALL_DAYS = "[\"mon\", \"tue\", \"wed\", \"thu\", \"fri\", \"sat\", \"sun\"]";

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Region region = new Region("rId", null, null, null);
    private final long now = System.currentTimeMillis();

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String time(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    private static String beacon(int id, String startDate, String endDate, String days, String startTime,
                                 String endTime, int timeoutSeconds) {
        return "{\"id\": " + id + ", \"title\": \"Beacon " + id + "\", \"message\": \"Message " + id + "\","
                + " \"landing_page_url\": \"\", \"days_of_week\": " + days + ", \"start_date\": \"" + startDate + "\","
                + " \"end_date\": \"" + endDate + "\", \"start_time\": \"" + startTime + "\", \"end_time\": \"" + endTime + "\","
                + " \"is_active\": true, \"major\": 1, \"minor\": " + id + ", \"radius\": 10,"
                + " \"notification_timeout\": " + timeoutSeconds + ", \"is_deleted\": false}";
    }

    /** A beacon open all this week and from an hour ago to an hour ahead. */
    private String open(int id, int timeoutSeconds) {
        return beacon(id, day(now - 24 * HOUR), day(now + 24 * HOUR), ALL_DAYS, time(now - HOUR), time(now + HOUR),
                timeoutSeconds);
    }

    private void feed(String... beacons) throws Exception {
        backend.write("beacons.json", "[" + String.join(",", beacons) + "]");
        TTApi.loadAndSaveBeacons();
    }

    /** The radio hears the beacons with these minors about a metre away. */
    private static List<Beacon> inRange(int... minors) {
        List<Beacon> beacons = new ArrayList<>();
        for (int minor : minors) {
            beacons.add(new Beacon(UUID, 1, minor, -59, -59));
        }
        return beacons;
    }

    /** Ids of the beacons notified so far (the notification id is the beacon id). */
    private Set<Integer> notified() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> ids = new TreeSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            ids.add(Integer.parseInt(shadowOf(notification).getContentTitle().toString().substring("Beacon ".length())));
        }
        return ids;
    }

    @Test
    public void onlyBeaconsWithinTheirDatesWeekdaysAndDailyHoursAreNotified() throws Exception {
        String today = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(now)).toLowerCase();
        String tomorrow = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(now + 24 * HOUR)).toLowerCase();
        feed(open(1, 60),
                // ended yesterday; starts tomorrow
                beacon(2, day(now - 48 * HOUR), day(now - 24 * HOUR), ALL_DAYS, time(now - HOUR), time(now + HOUR), 60),
                beacon(3, day(now + 24 * HOUR), day(now + 48 * HOUR), ALL_DAYS, time(now - HOUR), time(now + HOUR), 60),
                // ends and starts today
                beacon(4, day(now - 24 * HOUR), day(now), "[\"" + today + "\"]", time(now - HOUR), time(now + HOUR), 60),
                beacon(5, day(now), day(now + 24 * HOUR), ALL_DAYS, time(now - HOUR), time(now + HOUR), 60),
                // tomorrow's weekday only
                beacon(6, day(now - 24 * HOUR), day(now + 24 * HOUR), "[\"" + tomorrow + "\"]", time(now - HOUR), time(now + HOUR), 60),
                // hours that ended an hour ago; overnight hours that leave out now; overnight hours
                // that take in now; the same start and end, which puts no limit on the hours
                beacon(7, day(now - 24 * HOUR), day(now + 24 * HOUR), ALL_DAYS, time(now - 2 * HOUR), time(now - HOUR), 60),
                beacon(8, day(now - 24 * HOUR), day(now + 24 * HOUR), ALL_DAYS, time(now + HOUR), time(now - HOUR), 60),
                beacon(9, day(now - 24 * HOUR), day(now + 24 * HOUR), ALL_DAYS, time(now - HOUR), time(now - 2 * HOUR), 60),
                beacon(10, day(now - 24 * HOUR), day(now + 24 * HOUR), ALL_DAYS, "00:00", "00:00", 60));

        new BeaconRangingHandler(app).onBeaconsDiscovered(region, inRange(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));

        assertEquals(new TreeSet<>(Arrays.asList(1, 4, 5, 9, 10)), notified());
    }

    @Test
    public void aBeaconIsNotifiedAgainOnlyAfterItsTimeoutAndOnceOnlyWithoutOne() throws Exception {
        feed(open(1, 1), open(2, 0));
        BeaconRangingHandler handler = new BeaconRangingHandler(app);

        handler.onBeaconsDiscovered(region, inRange(1, 2));
        Notification first = shown(1);
        Notification once = shown(2);
        handler.onBeaconsDiscovered(region, inRange(1, 2));
        assertSame(first, shown(1));

        Thread.sleep(1100);
        handler.onBeaconsDiscovered(region, inRange(1, 2));
        assertNotSame(first, shown(1));
        assertSame(once, shown(2));
        // Beacon monitoring started again (a new handler) still shows the once-only beacon no more.
        new BeaconRangingHandler(app).onBeaconsDiscovered(region, inRange(2));
        assertSame(once, shown(2));
        // Each beacon counts once among the new notifications, however often it was shown.
        assertEquals(2, Model.INSTANCE.getEventsProxy().getNewNotificationsCount(app));
    }

    /** The notification shown for a beacon (a repeat replaces it under the same id). */
    private Notification shown(int beaconId) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(beaconId);
        assertNotNull("beacon " + beaconId + " not notified", notification);
        return notification;
    }
}
