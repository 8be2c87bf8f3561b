package com.ls.skiresort.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ls.skiresort.config.PullSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import backend.Server;

/**
 * The backend stand-in on the bundled profile's host (localhost:8765), serving a copy of
 * stubs/backend/data that a test may change; stopped after each test.
 */
public class Backend extends ExternalResource {

    private final TemporaryFolder temp = new TemporaryFolder();
    private HttpServer server;
    private File data;

    @Override
    protected void before() throws Throwable {
        // The refresh flags live in preferences that an earlier test of this JVM may have set: the
        // screens start as on a fresh install, each wanting its first load.
        PullSettings.setEventsScreen(true);
        PullSettings.setNotificationScreen(true);
        PullSettings.setDealsScreen(true);
        PullSettings.setWallScreen(true);
        PullSettings.setWhosHereScreen(true);
        PullSettings.setProfileScreen(true);
        PullSettings.setChallengesScreen(true);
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
        // Another build on this machine may hold the profile's port for a while.
        for (int i = 0; server == null; i++) {
            try {
                server = Server.start(8765, data);
            } catch (BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        server.stop(0);
        temp.delete();
    }

    /** Replaces a file of the served data. */
    public void write(String name, String content) throws IOException {
        Files.write(new File(data, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the main looper run until the condition holds (at most 20 s). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out: " + what, condition.getAsBoolean());
    }
}
