/*
 * Reads the pixel size of the default display through the window service, filling a new Point on
 * each call.
 */
package com.ls.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Size of the default display in pixels.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
