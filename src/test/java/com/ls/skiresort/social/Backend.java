package com.ls.skiresort.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.social.twitter.TwitterApp;
import com.ls.volley.VolleyLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import backend.Server;

/**
 * The backend stand-in on the bundled profile's host (localhost:8765) for one test, serving a copy
 * of stubs/backend/data that the test may change, on a phone as freshly installed. Other test runs
 * on this machine may hold the port for a while: it waits.
 */
public class Backend extends ExternalResource {

    /** Classes that keep the preferences of the first app of this JVM, with what earlier tests stored. */
    private static final String[] STATIC_PREFERENCES = {"com.ls.social.facebook.FacebookProxy",
            "com.ls.skiresort.config.PullSettings", "com.ls.skiresort.domain.events.EventsProxy",
            "com.ls.utils.DeviceUtils", "com.ls.requests.challenge.ChallengesProxy",
            "com.ls.skiresort.model.xml.park.ParkProxy", "com.ls.skiresort.model.helper.MapRestorer",
            "com.ls.skiresort.debug.DebugProxy", "com.ls.skiresort.domain.panorama.instagram.InstagramProxy",
            "com.ls.skiresort.domain.location.StatsPref", "com.ls.skiresort.domain.photo.PhotosProxy",
            "com.ls.skiresort.domain.tracerecord.database.TraceProxy", "com.ls.skiresort.domain.camera.CamerasProxy",
            "com.ls.skiresort.domain.video.VideosProxy"};

    private final TemporaryFolder temp = new TemporaryFolder();
    private HttpServer server;
    private social.Server socialServer;
    private boolean withSocial;
    private File data;

    /** Also the stand-in for Facebook's, Twitter's and Instagram's servers (stubs/social), on ports 443 and 80. */
    public Backend withSocial() {
        withSocial = true;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        freshInstall();
        temp.create();
        data = temp.newFolder("data");
        Path from = Paths.get("stubs/backend/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        server = bind(() -> Server.start(8765, data));
        if (withSocial) {
            socialServer = bind(() -> social.Server.start(new File("stubs/social/data"), new File("stubs/social/server.p12")));
        }
    }

    private static <T> T bind(Callable<T> start) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return start.call();
            } catch (BindException e) {
                if (i == 3000) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * As in a new process: nobody signed in, the static preferences empty (each screen wants its
     * first load), no image loader whose delivery an earlier test left queued on the main looper
     * (which Robolectric clears between tests), which would hold every later image of that loader,
     * and no location service running or fix known.
     */
    public static void freshInstall() throws ReflectiveOperationException {
        AccessToken.setCurrentAccessToken(null);
        for (String name : STATIC_PREFERENCES) {
            Field prefs = Class.forName(name).getDeclaredField("prefs");
            prefs.setAccessible(true);
            ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        }
        // no file provider paths resolved in an earlier test's folders
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        for (String loader : new String[]{"mImageLoader", "mCamerasLoader"}) {
            Field field = VolleyLoader.class.getDeclaredField(loader);
            field.setAccessible(true);
            field.set(null, null);
        }
        Model.INSTANCE.init(App.getContext());
        CheckInFacade.INSTANCE.cleanProfileData();
        // The location manager is made once, with the first app's context and speedometer settings.
        LocationManager manager = LocationManager.INSTANCE;
        manager.setContext(App.getContext());
        Field speedometer = LocationManager.class.getDeclaredField("mSpeedometerProxy");
        speedometer.setAccessible(true);
        speedometer.set(manager, Model.INSTANCE.getSpeedometerProxy());
        Field updateType = LocationManager.class.getDeclaredField("mUpdateType");
        updateType.setAccessible(true);
        updateType.set(manager, Model.INSTANCE.getSpeedometerProxy().getUpdateType());
        LocationService.currentLocation = new Location("");
        LocationService.isAlive = false;
        // no Twitter sign-in under way or request token kept
        TwitterApp.getInstance().reset();
        WallFragment.isStartedTwitterAuth = false;
    }

    @Override
    protected void after() {
        server.stop(0);
        if (socialServer != null) {
            socialServer.stop();
        }
        temp.delete();
    }

    /** A file of the served data. */
    public File file(String name) {
        return new File(data, name);
    }

    /** Replaces a file of the served data. */
    public void write(String name, String content) throws IOException {
        Files.write(file(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper, frames included, until the condition holds (background tasks post their results there). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out: " + what, condition.getAsBoolean());
    }
}
