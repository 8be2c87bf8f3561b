package com.ls.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of decoded images for a Volley ImageLoader. Sizes are counted in kilobytes; when
 * the total passes the limit, the least recently used bitmaps are dropped.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * A cache of one eighth of the heap.
     */
    public BitmapLruCache() {
        this((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * @param maxSizeKilobytes the limit, in kilobytes
     */
    public BitmapLruCache(int maxSizeKilobytes) {
        super(maxSizeKilobytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
