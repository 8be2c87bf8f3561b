/*
 * Keeps a single shared OkHttpClient with 30-second connect, read and write timeouts, built on
 * first use, whose cancel also matches requests by a plain name.
 */
package com.ls.skiresort.model.http.okwrapper;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Holds the one OkHttpClient that every request goes through. cancel takes a Tag or the name of
 * one.
 */
public class RequestManager {

    private static final int TIMEOUT_SECONDS = 30;

    private static OkHttpClient sClient;

    public static synchronized void initializeWith(Context context) {
        if (sClient == null) {
            // The null check keeps later calls from replacing a client that requests already use.
            sClient = new TaggedClient();
            sClient.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            sClient.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            sClient.setWriteTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
    }

    public static synchronized OkHttpClient client() {
        if (sClient == null) {
            initializeWith(null);
        }
        return sClient;
    }

    private static class TaggedClient extends OkHttpClient {

        @Override
        public OkHttpClient cancel(Object tag) {
            // A String such as "Cameras" is wrapped as Tag("Cameras"), which by Tag.equals matches
            // every request whose tag holds that name; other objects pass through unchanged.
            return super.cancel(tag instanceof String ? new Tag((String) tag) : tag);
        }
    }
}
