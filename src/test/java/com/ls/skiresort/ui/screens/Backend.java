package com.ls.skiresort.ui.screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ls.volley.VolleyLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import backend.Server;

/**
 * The backend stand-in on the bundled profile's host (localhost:8765) for one test, serving
 * stubs/backend/data. Other test runs on this machine may hold the port for a while: it waits.
 */
public class Backend extends ExternalResource {

    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // As in a new process: the image loaders are static, and a delivery that an earlier test
        // left queued on the main looper (which Robolectric clears between tests) would hold
        // every later image of the same loader.
        for (String loader : new String[]{"mImageLoader", "mCamerasLoader"}) {
            Field field = VolleyLoader.class.getDeclaredField(loader);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (int i = 0; server == null; i++) {
            try {
                server = Server.start(8765, new File("stubs/backend/data"));
            } catch (BindException e) {
                if (i == 3000) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Runs the main looper, frames included, until the condition holds (background tasks post their results there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
