/*
 * Lazily creates one shared instance that owns a single-thread executor, so runnables passed to
 * execute run one at a time, in the order they were submitted. After shutdown, new work is dropped
 * without an error, and checkToStart discards the instance so that the next getInstance builds a
 * fresh executor.
 */
package com.ls.social.facebook;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FacebookSessionHelper {

    private ExecutorService mExecutor;

    private static FacebookSessionHelper instance;

    public static FacebookSessionHelper getInstance() {

        if (instance == null)
            instance = new FacebookSessionHelper();
        return instance;
    }

    private FacebookSessionHelper() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public synchronized void execute(final Runnable runnable) {

        if (!mExecutor.isShutdown())
            mExecutor.execute(runnable);

    }

    public static void checkToStart() {

        if (instance != null) {
            instance = null;
        }
    }

    public void shutdown() {
        try {
            mExecutor.shutdown();
            // Waits at most 5 seconds for queued work; any task still running after that keeps
            // running.
            mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
