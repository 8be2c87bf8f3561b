package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows an offline map from the tiles in an asset folder (see {@link OfflineMapConfig}), with
 * layers of objects over it. It pans, pinch-zooms and zooms by level within its limits, and
 * reports taps, moves and zooms to its listeners.
 * <p>
 * Positions given to and reported by the widget are pixels of the full-size image. The widget's
 * scroll is in pixels of the map as shown.
 */
public class MapWidget extends View {

    private static final float ZOOM_BUTTON_SIZE_DP = 40;

    private final String rootFolder;
    private final OfflineMapConfig config;
    private final Map<Long, MapLayer> layers = new LinkedHashMap<Long, MapLayer>();
    private final List<MapEventsListener> eventsListeners = new ArrayList<MapEventsListener>();
    private OnMapTouchListener touchListener;
    private OnMapScrollListener scrollListener;

    private int minZoomLevel;
    private int maxZoomLevel;
    private int zoomLevel;
    /**
     * The scale of an unfinished pinch over that of the zoom level; 1 between pinches.
     */
    private float pinchScale = 1;

    private final LruCache<String, Bitmap> tiles;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Paint zoomButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int zoomButtonSize;

    public MapWidget(Context context, String rootFolder, int zoomLevel) {
        super(context);
        this.rootFolder = rootFolder;
        try {
            config = new OfflineMapConfig(context.getAssets(), rootFolder);
        } catch (IOException e) {
            throw new IllegalArgumentException("No map in " + rootFolder, e);
        }
        minZoomLevel = config.getMinLevel();
        maxZoomLevel = config.getMaxLevel();
        this.zoomLevel = clampZoomLevel(zoomLevel);
        tiles = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        zoomButtonSize = (int) (ZOOM_BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
        zoomButtonPaint.setTextAlign(Paint.Align.CENTER);
        zoomButtonPaint.setTextSize(zoomButtonSize * 0.7f);
    }

    public OfflineMapConfig getConfig() {
        return config;
    }

    // ------------------------------------------------------
    // Layers and listeners
    // ------------------------------------------------------

    /**
     * Makes an empty, visible layer, drawn over the layers made before it.
     */
    public MapLayer createLayer(long id) {
        MapLayer layer = new MapLayer(id, this);
        layers.put(id, layer);
        invalidate();
        return layer;
    }

    /**
     * Returns null when there is no layer with that id.
     */
    public Layer getLayer(long id) {
        return layers.get(id);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapScrolledListener(OnMapScrollListener listener) {
        scrollListener = listener;
    }

    public void addMapEventsListener(MapEventsListener listener) {
        if (listener != null && !eventsListeners.contains(listener)) {
            eventsListeners.add(listener);
        }
    }

    public void removeMapEventsListener(MapEventsListener listener) {
        eventsListeners.remove(listener);
    }

    // ------------------------------------------------------
    // Zoom and position
    // ------------------------------------------------------

    /**
     * Limits the zoom to the levels from this one up; the map has no level below its own lowest.
     */
    public void setMinZoomLevel(int level) {
        minZoomLevel = Math.min(Math.max(level, config.getMinLevel()), config.getMaxLevel());
        maxZoomLevel = Math.max(maxZoomLevel, minZoomLevel);
        zoomToLevel(zoomLevel);
    }

    /**
     * Limits the zoom to the levels up to this one; the map has no level above its own highest.
     */
    public void setMaxZoomLevel(int level) {
        maxZoomLevel = Math.max(Math.min(level, config.getMaxLevel()), config.getMinLevel());
        minZoomLevel = Math.min(minZoomLevel, maxZoomLevel);
        zoomToLevel(zoomLevel);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Zooms to the level, within the limits, keeping the middle of the view in place.
     */
    public void zoomToLevel(int level) {
        zoomAround(level, getWidth() / 2f, getHeight() / 2f);
    }

    public void centerMap() {
        scrollTo((getMapWidth() - getWidth()) / 2, (getMapHeight() - getHeight()) / 2);
    }

    /**
     * Brings the point of the full-size image to the middle of the view, as far as the map
     * reaches.
     */
    public void scrollMapTo(int x, int y) {
        float scale = getScale();
        scrollTo(Math.round(x * scale - getWidth() / 2f), Math.round(y * scale - getHeight() / 2f));
    }

    public int getOriginalMapWidth() {
        return config.getImageWidth();
    }

    public int getOriginalMapHeight() {
        return config.getImageHeight();
    }

    /**
     * The map's width as shown at the current zoom.
     */
    public int getMapWidth() {
        return Math.round(config.getImageWidth() * getScale());
    }

    public int getMapHeight() {
        return Math.round(config.getImageHeight() * getScale());
    }

    /**
     * Keeps the map on the screen: a map smaller than the view is centred in it.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(clampScroll(x, getWidth(), getMapWidth()), clampScroll(y, getHeight(), getMapHeight()));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolledEvent(this, new MapScrolledEvent(oldl - l, oldt - t));
        }
    }

    /**
     * Keeps the point in the middle of the view there when the view's size changes, so positions
     * set before the first layout hold.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(getScrollX() + (oldw - w) / 2, getScrollY() + (oldh - h) / 2);
    }

    private static int clampScroll(int scroll, int viewSize, int mapSize) {
        if (mapSize <= viewSize) {
            return (mapSize - viewSize) / 2;
        }
        return Math.max(0, Math.min(scroll, mapSize - viewSize));
    }

    private int clampZoomLevel(int level) {
        return Math.max(minZoomLevel, Math.min(level, maxZoomLevel));
    }

    /**
     * The scale of the full-size image at a level: 1 at the highest level, 1/2 one below.
     */
    private float getLevelScale(int level) {
        return (float) Math.pow(2, level - config.getMaxLevel());
    }

    private float getScale() {
        return getLevelScale(zoomLevel) * pinchScale;
    }

    /**
     * Ends any pinch at the level, within the limits, keeping the point under the focus in place.
     */
    private void zoomAround(int level, float focusX, float focusY) {
        level = clampZoomLevel(level);
        if (level == zoomLevel && pinchScale == 1) {
            return;
        }
        float oldScale = getScale();
        float newScale = getLevelScale(level);
        int direction = Float.compare(newScale, oldScale);
        List<MapEventsListener> listeners = new ArrayList<MapEventsListener>(eventsListeners);
        for (MapEventsListener listener : listeners) {
            if (direction > 0) {
                listener.onPreZoomIn();
            } else if (direction < 0) {
                listener.onPreZoomOut();
            }
        }
        float imageX = (getScrollX() + focusX) / oldScale;
        float imageY = (getScrollY() + focusY) / oldScale;
        zoomLevel = level;
        pinchScale = 1;
        scrollTo(Math.round(imageX * newScale - focusX), Math.round(imageY * newScale - focusY));
        invalidate();
        for (MapEventsListener listener : listeners) {
            if (direction > 0) {
                listener.onPostZoomIn();
            } else if (direction < 0) {
                listener.onPostZoomOut();
            }
        }
    }

    // ------------------------------------------------------
    // Drawing
    // ------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // tiles and objects are laid out at the zoom level; an unfinished pinch stretches them
        canvas.scale(pinchScale, pinchScale);
        drawTiles(canvas);
        float scale = getLevelScale(zoomLevel);
        for (MapLayer layer : layers.values()) {
            if (layer.isVisible()) {
                for (MapObject object : layer.getMapObjects()) {
                    placeObject(object, scale).draw(canvas);
                }
            }
        }
        canvas.restore();
        if (config.isZoomBtnsVisible()) {
            drawZoomButton(canvas, getZoomButtonLeft(), getZoomButtonTop(), "+");
            drawZoomButton(canvas, getZoomButtonLeft(), getZoomButtonTop() + zoomButtonSize, "\u2212");
        }
    }

    private void drawTiles(Canvas canvas) {
        int tileSize = config.getTileSize();
        float scale = getLevelScale(zoomLevel);
        int columns = (int) Math.ceil(config.getImageWidth() * scale / tileSize);
        int rows = (int) Math.ceil(config.getImageHeight() * scale / tileSize);
        int firstColumn = Math.max(0, (int) (getScrollX() / pinchScale / tileSize));
        int lastColumn = Math.min(columns - 1, (int) ((getScrollX() + getWidth()) / pinchScale / tileSize));
        int firstRow = Math.max(0, (int) (getScrollY() / pinchScale / tileSize));
        int lastRow = Math.min(rows - 1, (int) ((getScrollY() + getHeight()) / pinchScale / tileSize));
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                Bitmap tile = getTile(zoomLevel, column, row);
                if (tile != null) {
                    canvas.drawBitmap(tile, column * tileSize, row * tileSize, null);
                }
            }
        }
    }

    /**
     * Returns null when the tile cannot be read.
     */
    private Bitmap getTile(int level, int column, int row) {
        String path = rootFolder + "/" + level + "/" + column + "_" + row + ".png";
        Bitmap tile = tiles.get(path);
        if (tile == null) {
            try {
                InputStream in = getContext().getAssets().open(path);
                try {
                    tile = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
            if (tile != null) {
                tiles.put(path, tile);
            }
        }
        return tile;
    }

    /**
     * Sets the object's drawable bounds at the level's scale and returns the drawable.
     */
    private Drawable placeObject(MapObject object, float scale) {
        Drawable drawable = object.getDrawable();
        int left;
        int top;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (object.isScalable()) {
            left = Math.round((object.getX() - object.getPivotX()) * scale);
            top = Math.round((object.getY() - object.getPivotY()) * scale);
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        } else {
            left = Math.round(object.getX() * scale) - object.getPivotX();
            top = Math.round(object.getY() * scale) - object.getPivotY();
        }
        drawable.setBounds(left, top, left + width, top + height);
        return drawable;
    }

    private int getZoomButtonLeft() {
        return getScrollX() + getWidth() - zoomButtonSize;
    }

    private int getZoomButtonTop() {
        return getScrollY() + getHeight() - 2 * zoomButtonSize;
    }

    private void drawZoomButton(Canvas canvas, int left, int top, String sign) {
        zoomButtonPaint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + zoomButtonSize, top + zoomButtonSize, zoomButtonPaint);
        zoomButtonPaint.setColor(Color.DKGRAY);
        canvas.drawText(sign, left + zoomButtonSize / 2f, top + zoomButtonSize * 0.75f, zoomButtonPaint);
    }

    // ------------------------------------------------------
    // Touch
    // ------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config.isPinchZoomEnabled()) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Touchable objects of visible layers whose drawn bounds hold the point, topmost first. The
     * point is in pixels of the map at the zoom level.
     */
    private ArrayList<ObjectTouchEvent> getTouchedObjects(int x, int y) {
        ArrayList<ObjectTouchEvent> touched = new ArrayList<ObjectTouchEvent>();
        float scale = getLevelScale(zoomLevel);
        List<MapLayer> layerList = new ArrayList<MapLayer>(layers.values());
        for (int i = layerList.size() - 1; i >= 0; i--) {
            MapLayer layer = layerList.get(i);
            if (!layer.isVisible()) {
                continue;
            }
            List<MapObject> objects = layer.getMapObjects();
            for (int j = objects.size() - 1; j >= 0; j--) {
                MapObject object = objects.get(j);
                if (object.isTouchable() && placeObject(object, scale).getBounds().contains(x, y)) {
                    touched.add(new ObjectTouchEvent(layer.getId(), object.getId()));
                }
            }
        }
        return touched;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollBy(Math.round(distanceX), Math.round(distanceY));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int screenX = (int) e.getX();
            int screenY = (int) e.getY();
            if (config.isZoomBtnsVisible() && screenX >= getWidth() - zoomButtonSize
                    && screenY >= getHeight() - 2 * zoomButtonSize) {
                // the upper button zooms in, the lower one out
                zoomToLevel(screenY < getHeight() - zoomButtonSize ? zoomLevel + 1 : zoomLevel - 1);
                return true;
            }
            int x = Math.round((getScrollX() + screenX) / pinchScale);
            int y = Math.round((getScrollY() + screenY) / pinchScale);
            float scale = getLevelScale(zoomLevel);
            MapTouchedEvent event = new MapTouchedEvent(getTouchedObjects(x, y), Math.round(x / scale),
                    Math.round(y / scale), screenX, screenY);
            if (touchListener != null) {
                touchListener.onTouch(MapWidget.this, event);
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float levelScale = getLevelScale(zoomLevel);
            float newPinchScale = pinchScale * detector.getScaleFactor();
            newPinchScale = Math.max(getLevelScale(minZoomLevel) / levelScale,
                    Math.min(newPinchScale, getLevelScale(maxZoomLevel) / levelScale));
            float oldScale = getScale();
            float imageX = (getScrollX() + detector.getFocusX()) / oldScale;
            float imageY = (getScrollY() + detector.getFocusY()) / oldScale;
            pinchScale = newPinchScale;
            float newScale = getScale();
            scrollTo(Math.round(imageX * newScale - detector.getFocusX()),
                    Math.round(imageY * newScale - detector.getFocusY()));
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            int levels = Math.round((float) (Math.log(pinchScale) / Math.log(2)));
            zoomAround(zoomLevel + levels, detector.getFocusX(), detector.getFocusY());
        }
    }
}
