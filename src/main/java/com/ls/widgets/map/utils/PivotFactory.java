package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * Makes the point of a drawable, in its intrinsic size, that is put on a map object's position.
 */
public class PivotFactory {

    public enum PivotPosition {
        PIVOT_CENTER,
        PIVOT_BOTTOM_CENTER,
        PIVOT_TOP_LEFT
    }

    public static Point createPivotPoint(Drawable drawable, PivotPosition position) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        switch (position) {
            case PIVOT_CENTER:
                return new Point(width / 2, height / 2);
            case PIVOT_BOTTOM_CENTER:
                return new Point(width / 2, height);
            default:
                return new Point(0, 0);
        }
    }
}
