/*
 * Simulates a phone for the tracking tests. openTracking must come first: it grants location
 * permissions, turns GPS on, builds the single LocationService instance and binds the app to it,
 * then starts the app through the splash and dashboard onto the tracking screen. Fixes from feed
 * and feedAt go through the shadow location manager, and each advances the main looper by one
 * second. runStartedServices delivers whatever services the app started. On an offline phone only
 * LocationService commands are delivered.
 */
package com.ls.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.ui.MainActivity;
import com.ls.skiresort.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A phone with GPS on, on which the app starts and the user goes skiing. GPS fixes reach
 * LocationService through the framework's location manager; the services the app starts run.
 */
class TrackingPhone {

    /**
     * Every test shares the one Robolectric application, so its settings and notifications belong
     * to that test's run.
     */
    final Application app = RuntimeEnvironment.getApplication();
    private final boolean online;
    /**
     * Built in openTracking; start commands and binding both reach this instance.
     */
    private LocationService service;
    /**
     * Null until openTracking, so feeding fixes earlier fails.
     */
    private LocationManager gps;
    /**
     * One counter for every delivered start, so each onStartCommand gets a new id.
     */
    private int startId;

    TrackingPhone(boolean online) {
        this.online = online;
    }

    /** The app starts; its dashboard opens the tracking screen. */
    TrackActivity openTracking() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Marks GPS as an allowed provider in secure settings; the location manager's provider is
        // enabled separately below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        // A phone has a device id; the app posts the location under it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(LocationService.class).create().get();
        // Binding returns this same service's binder, so the app's bound calls and the started
        // commands share state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(null));

        MainActivity main = startApp();
        main.findViewById(R.id.imgTrack).performClick();
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Delivers what opening the tracking screen started.
        runStartedServices();
        return track;
    }

    /** The splash screen hands over to the dashboard and loads the bundled map's lookup table. */
    private MainActivity startApp() throws InterruptedException {
        if (!online) {
            // With no active network the app runs on its bundled data.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toMain = null;
        // Waits up to 1000 rounds of about 10 ms until the splash has started the dashboard and
        // map 1's transform info is loaded; the intent is taken once, since reading it consumes
        // it.
        for (int i = 0; i < 1000 && (toMain == null || Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap("1") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (toMain == null) {
                toMain = shadowOf(splash).getNextStartedActivity();
            }
            Thread.sleep(10);
        }
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    void startRecording(TrackActivity track) {
        track.findViewById(R.id.btn_record).performClick();
        runStartedServices();
        // Starting must take effect once the queued commands have run.
        assertTrue(Model.INSTANCE.getSpeedometerProxy().isRecording());
    }

    /** Record: down 120 m at the given speed, then up 120 m on a lift; stop. */
    void recordARun(TrackActivity track, float speed) throws Exception {
        startRecording(track);
        int fix = 0;
        // 2500 down to 2380 in 5 m steps is 25 fixes, and the lift back is 25 more; each fix moves
        // 0.0002° south, about 22 m.
        for (int altitude = 2500; altitude >= 2380; altitude -= 5, fix++) {
            feed(34.245 - fix * 0.0002, altitude, speed);
        }
        for (int altitude = 2380; altitude <= 2500; altitude += 5, fix++) {
            feed(34.245 - fix * 0.0002, altitude, speed);
        }
        SpeedometerInfo live = Model.INSTANCE.getSpeedometerProxy().getSpeedometerInfo();
        // Exactly one run: the climb must not count as a second.
        assertEquals(1, live.getRuns());
        assertTrue(live.getDistance() > 0);

        track.findViewById(R.id.btn_record).performClick();
        runStartedServices();
        assertFalse(Model.INSTANCE.getSpeedometerProxy().isRecording());
    }

    void feed(double latitude, double altitude, float speed) throws InterruptedException {
        // Every fix lies on one meridian, -116.89.
        feedAt(latitude, -116.89, altitude, speed);
    }

    void feedAt(double latitude, double longitude, double altitude, float speed) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // 5 m accuracy keeps the fix precise.
        location.setAccuracy(5);
        location.setSpeed(speed);
        // Fixes, run start and run duration all come from the wall clock.
        location.setTime(System.currentTimeMillis());
        // Each fix moves the main looper's clock on one second, and the elapsed-realtime stamp is
        // read after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(location);
        // Idling delivers the fix to its listeners.
        shadowOf(Looper.getMainLooper()).idle();
        // Two milliseconds apart, two fixes never share a wall-clock time.
        Thread.sleep(2);
    }

    /** Commands for LocationService reach it; other services the app starts run once. */
    void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents with no component are skipped.
            if (intent.getComponent() == null) {
                continue;
            }
            if (LocationService.class.getName().equals(intent.getComponent().getClassName())) {
                // Commands go straight to the one instance, keeping its state between calls.
                service.onStartCommand(intent, 0, ++startId);
            } else if (online) {
                try {
                    Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(android.app.Service.class);
                    // Each other service runs once, in a new instance created with its intent.
                    Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
                } catch (ClassNotFoundException e) {
                    // An unknown service class fails the test.
                    throw new AssertionError(e);
                }
            }
        }
        // Runs work the services posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleAWhile() throws InterruptedException {
        // Sleeps briefly after idling, giving background threads time before the next poll.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
