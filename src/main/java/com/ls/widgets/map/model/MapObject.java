package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on the map. Its position is in pixels of the full-size map image, and its
 * pivot is the point of the drawable, in its intrinsic size, that is put there. A scalable object
 * grows and shrinks with the map; any other keeps its intrinsic size. Only touchable objects are
 * reported by taps.
 */
public class MapObject {

    private final Object id;
    private final Drawable drawable;
    private int x;
    private int y;
    private final int pivotX;
    private final int pivotY;
    private final boolean touchable;
    private final boolean scalable;
    private MapLayer layer;

    public MapObject(Object id, Drawable drawable, Point position, Point pivot) {
        this(id, drawable, position, pivot, false);
    }

    public MapObject(Object id, Drawable drawable, Point position, Point pivot, boolean touchable) {
        this(id, drawable, position, pivot, touchable, false);
    }

    public MapObject(Object id, Drawable drawable, Point position, Point pivot, boolean touchable, boolean scalable) {
        this(id, drawable, position.x, position.y, pivot.x, pivot.y, touchable, scalable);
    }

    public MapObject(Object id, Drawable drawable, int x, int y, boolean touchable, boolean scalable) {
        this(id, drawable, x, y, 0, 0, touchable, scalable);
    }

    public MapObject(Object id, Drawable drawable, int x, int y, int pivotX, int pivotY, boolean touchable,
            boolean scalable) {
        this.id = id;
        this.drawable = drawable;
        this.x = x;
        this.y = y;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.touchable = touchable;
        this.scalable = scalable;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
        if (layer != null) {
            layer.invalidate();
        }
    }

    public Object getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPivotX() {
        return pivotX;
    }

    public int getPivotY() {
        return pivotY;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public boolean isScalable() {
        return scalable;
    }

    void setLayer(MapLayer layer) {
        this.layer = layer;
    }
}
