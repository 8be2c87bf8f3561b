/*
 * Builds two lazily created Volley image loaders and routes views to them: one for general images,
 * with a memory cache of a sixth of the heap, and one for camera images, using BitmapLruCache's
 * no-argument size. Each loader gets its own request queue, but both disk caches sit in the same
 * "photos" directory. The public load methods pick a loader, set placeholder and error drawables
 * on the view, then pass the URL to the view's setImageUrl, which issues the request. The clear
 * methods empty only the in-memory bitmap caches of loaders that already exist.
 */
package com.ls.volley;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.utils.DisplayUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.HttpResponse;

public class VolleyLoader {

    /**
     * Cap for each DiskBasedCache, 50 * 1024 * 1024 = 52428800 bytes; the two queues share one
     * directory, each with this limit.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 50 * 1024 * 1024;
    private static final String DEFAULT_CACHE_DIR = "photos";

    private static ImageLoader mImageLoader;
    private static BitmapLruCache mImageCache;

    private static ImageLoader mCamerasLoader;
    private static BitmapLruCache mCameraCache;

    /**
     * Builds the loader and its queue on the first call and returns the same instance afterwards;
     * the context is only used at that point, to find the cache directory.
     */
    public static ImageLoader getImageLoader(final Context context) {
        if (mImageLoader == null) {
            synchronized (VolleyLoader.class) {
                // Heap limit in kilobytes; a sixth becomes the cache size, e.g. a 192 MB heap
                // gives 196608 / 6 = 32768.
                final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                final int cacheSize = maxMemory / 6;

                mImageCache = new BitmapLruCache(cacheSize);
                mImageLoader = new ImageLoader(newRequestQueue(context), mImageCache);
            }
        }
        return mImageLoader;
    }

    public static ImageLoader getCamerasLoader(final Context context) {
        if (mCamerasLoader == null) {
            synchronized (VolleyLoader.class) {
                mCameraCache = new BitmapLruCache();
                mCamerasLoader = new ImageLoader(newRequestQueue(context), mCameraCache);
            }
        }
        return mCamerasLoader;
    }

    private static RequestQueue newRequestQueue(Context context) {
        // Android returns null here when external storage is unavailable, hence the fallback to
        // internal cache storage.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            L.d("Can't find External Cache Dir, switching to application specific cache directory");
            externalCacheDir = context.getCacheDir();
        }

        File cacheDir = new File(externalCacheDir, DEFAULT_CACHE_DIR);
        cacheDir.mkdirs(); // TODO result should be checked

        // Sets the user-agent header on every request of this queue.
        final BasicNetwork network = new BasicNetwork(new RedirectHurlStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                // Volley hands in an unmodifiable map when there are no cache headers: copied first.
                additionalHeaders = new HashMap<>(additionalHeaders);
                additionalHeaders.put("User-Agent", "TT Android");
                return super.performRequest(request, additionalHeaders);
            }
        });
        // Responses are stored on disk under cacheDir, trimmed once they exceed
        // DEFAULT_DISK_USAGE_BYTES.
        final DiskBasedCache cache = new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES);
        final RequestQueue requestQueue = new RequestQueue(cache, network);
        // Starts the dispatcher threads; without this call queued requests would never be
        // executed.
        requestQueue.start();
        return requestQueue;
    }

    /**
     * The three public overloads differ only in view type; all use the general image loader.
     */
    public static void load(VolleyImageView imageView, String url, boolean useDisplaySize) {
        load(imageView, url, getImageLoader(imageView.getContext()), useDisplaySize);
    }

    public static void load(VolleyCircleImageView imageView, String url, boolean useDisplaySize) {
        load(imageView, url, getImageLoader(imageView.getContext()), useDisplaySize);
    }

    public static void load(VolleyScalableImageView imageView, String url, boolean useDisplaySize) {
        load(imageView, url, getImageLoader(imageView.getContext()), useDisplaySize);
    }

    /**
     * The observer is attached before loading so it is already set on the view when the request is
     * issued.
     */
    public static void loadWithCallback(VolleyImageView imageView, String url, VolleyImageView.ResponseObserver callback, boolean useDisplaySize) {
        Assert.assertNotNull("Observer cannot be null.", callback);
        final ImageLoader imageLoader = getImageLoader(imageView.getContext());
        imageView.setResponseObserver(callback);
        load(imageView, url, imageLoader, useDisplaySize);
    }

    public static void loadWithLoadingStub(VolleyImageView imageView, String url) {
        loadWithLoadingStub(imageView, url, getImageLoader(imageView.getContext()));
    }

    /**
     * The same drawable serves as both loading placeholder and error image.
     */
    public static void loadWithLoadingStub(VolleyImageView imageView, String url, int stubResourceID) {
        loadWithLoadingStub(imageView, url, getImageLoader(imageView.getContext()), stubResourceID, stubResourceID);
    }

    /**
     * Uses the camera loader with the camera drawable as placeholder and error image;
     * useDisplaySize is forwarded as setImageUrl's boolean argument rather than turned into
     * display dimensions.
     */
    public static void loadCamera(VolleyImageView imageView, String url, boolean useDisplaySize) {
        loadWithLoadingStub(imageView, url, getCamerasLoader(imageView
                .getContext()), R.drawable.default_image_camera, R.drawable.default_image_camera, useDisplaySize);
    }

    private static void load(VolleyImageView imageView, String url, ImageLoader imageLoader, boolean useDisplaySize) {
        imageView.setErrorImageResId(R.drawable.default_image);

        // Only http and https URLs are loaded; null or any other scheme is logged and setImageUrl
        // is not called.
        if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            if (useDisplaySize) {
                // The screen size becomes the decode bound, e.g. 1080 by 1920 for a full HD
                // portrait display.
                final Point size = DisplayUtils.getDisplaySize(imageView.getContext());
                imageView.setImageUrl(url, imageLoader, size.x, size.y);
            } else {
                imageView.setImageUrl(url, imageLoader, true);
            }
        } else {
            Log.e("VolleyLoader", " invalid URL provided:" + url);
        }

    }

    /**
     * Unlike the VolleyImageView variant there is no URL check; for the scalable view an empty or
     * null URL cancels its pending request and shows the default image if one is set.
     */
    private static void load(VolleyCircleImageView imageView, String url, ImageLoader imageLoader, boolean useDisplaySize) {
        imageView.setErrorImageResId(R.drawable.default_image);
        if (useDisplaySize) {
            final Point size = DisplayUtils.getDisplaySize(imageView.getContext());
            imageView.setImageUrl(url, imageLoader, size.x, size.y);
        } else {
            imageView.setImageUrl(url, imageLoader, true);
        }
    }

    private static void load(VolleyScalableImageView imageView, String url, ImageLoader imageLoader, boolean useDisplaySize) {
        imageView.setErrorImageResId(R.drawable.default_image);
        if (useDisplaySize) {
            final Point size = DisplayUtils.getDisplaySize(imageView.getContext());
            imageView.setImageUrl(url, imageLoader, size.x, size.y);
        } else {
            imageView.setImageUrl(url, imageLoader, true);
        }
    }

    /**
     * Sets the loading drawable as placeholder and the default image for errors, then delegates
     * with the same values.
     */
    private static void loadWithLoadingStub(VolleyImageView imageView, String url, ImageLoader imageLoader) {
        imageView.setDefaultImageResId(R.drawable.loading);
        imageView.setErrorImageResId(R.drawable.default_image);
        imageView.setImageUrl(url, imageLoader);
        loadWithLoadingStub(imageView, url, imageLoader, R.drawable.loading, R.drawable.default_image);
    }

    private static void loadWithLoadingStub(VolleyImageView imageView, String url, ImageLoader imageLoader, int defaultResourceID, int errorResourceID) {
        imageView.setDefaultImageResId(defaultResourceID);
        imageView.setErrorImageResId(errorResourceID);
        imageView.setImageUrl(url, imageLoader);
    }

    /**
     * Same as the five-argument version, but forwards the resize flag to the view.
     */
    private static void loadWithLoadingStub(VolleyImageView imageView, String url, ImageLoader imageLoader, int defaultResourceID, int errorResourceID, boolean useDisplaySize) {
        imageView.setDefaultImageResId(defaultResourceID);
        imageView.setErrorImageResId(errorResourceID);
        imageView.setImageUrl(url, imageLoader, useDisplaySize);
    }

    /**
     * Drops decoded bitmaps from memory only; the disk cache is untouched, and nothing happens if
     * the loader was never built.
     */
    public static void clearImagesMemoryCache() {
        if (mImageCache != null) {
            mImageCache.evictAll();
        }
    }

    public static void clearCamerasMemoryCache() {
        if (mCameraCache != null) {
            mCameraCache.evictAll();
        }
    }

    /**
     * Clears both memory caches in turn; each call is skipped if its cache does not exist yet.
     */
    public static void clearMemoryCaches() {
        clearImagesMemoryCache();
        clearCamerasMemoryCache();
    }
}
