/*
 * Drives the app's start-up the way a user meets it: the intro video ends, the splash starts, and
 * the splash opens the dashboard. Each step checks the intent the previous screen started and
 * builds the next activity from it. The shared helper walks this chain for both tests, one with a
 * network and one without. The tests then read the loaded state from the Model singleton.
 */
package com.ls.skiresort.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.VideoView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.social.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher chain: the intro hands over to the splash, which loads and opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LauncherChainTest {

    /**
     * A JUnit rule, so it wraps each test in this class.
     */
    @Rule
    public final Backend backend = new Backend();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theIntroLeadsThroughTheSplashToTheDashboardWithTheFeedsStored() throws Exception {
        startAtTheDashboard();

        assertNotNull(Model.INSTANCE.getProfileProxy().getProfileLastModified());
        assertFalse(Model.INSTANCE.getEventsProxy().getEvents().isEmpty());
        assertFalse(Model.INSTANCE.getDealsProxy().getAllDeals().isEmpty());
        assertFalse(Model.INSTANCE.getBeaconProxy().getBeacons().isEmpty());
        assertFalse(Model.INSTANCE.getEventsProxy().getNotifications().isEmpty());
    }

    @Test
    public void offlineTheSplashGoesOnWithTheBundledProfile() throws Exception {
        // With no active network info, the connectivity service reports no connection, and the
        // splash must carry on with the bundled profile.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        startAtTheDashboard();

        assertTrue(Model.INSTANCE.getProfileProxy().isProfileInitialized());
        assertEquals("http://localhost:8765/profile", Model.INSTANCE.getProfileProxy().getConfigurationUrl());
        // No download took place, so no last-modified time was recorded and no events were loaded.
        assertNull(Model.INSTANCE.getProfileProxy().getProfileLastModified());
        assertTrue(Model.INSTANCE.getEventsProxy().getEvents().isEmpty());
    }

    private void startAtTheDashboard() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        VideoView video = intro.get().findViewById(R.id.VideoView);
        assertEquals("android.resource://" + context.getPackageName() + "/raw/intro", shadowOf(video).getVideoURIString());
        // Passing null stands in for the player: the listener is expected not to need it, and
        // firing it acts as the end of the video.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(intro.get().isFinishing());

        Intent toSplash = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
        // The splash hands over to the dashboard only after loading, so the test polls for the
        // started intent instead of checking it once.
        Intent toMain = awaitStarted(splash.get());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertFalse(main.get().isFinishing());
        // The profile guard of ParentActivity sent nobody back to the intro.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Starting nothing at all also passes this check; only a return to the intro fails it.
        assertTrue(next == null || !IntroActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /**
     * Polls for at most 1000 rounds of 10 ms, about ten seconds, before failing the test.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Idling the main looper runs the callbacks that background work has posted, so the
            // splash's start call can happen.
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes the intent it returns, so an intent is reported only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing was started");
    }
}
