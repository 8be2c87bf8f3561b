/*
 * Draws a list of subtraces onto a canvas, each as a chain of line segments whose colours shift
 * with the recorded speed, with an optional blurred shadow path underneath. Drawing goes straight
 * to the target canvas, or is recorded once into a Picture or Bitmap cache and then replayed
 * scaled into the bounds. Every setter that changes how the trace looks clears both caches, so the
 * next draw rebuilds them. The size given to setSize sets the cache dimensions and the base for
 * stroke scaling, so it must be positive before drawing with the cache or with shadows.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.List;

/**
 * This is Trace drawer. It is created to optimize trace drawing.
 * The best way to use it:
 *  1. Create a new drawable instance:
 *  {@code TraceDrawable traceDrawable = new TraceDrawable(subtracesList);}
 *  2. Set stroke width according to canvas size
 *  {@code traceDrawable.setStrokeWidth(mapImage.getScaledSize().x / 100);}
 *  3. Enable shadow
 *  {@code traceDrawable.setDrawShadow(true);}
 *  4. Enable drawing cache (this will ask more memory, but will improve perfromance):
 *  {@code traceDrawable.setUsingDrawingCache(true);}
 *  5. Draw on canvas:
 *  {@code traceDrawable.draw(canvas.getSurfaceCanvas());}
 */
public class TraceDrawable extends Drawable {
    /**
     * Points closer than this on both axes to the last drawn point are skipped, so GPS jitter
     * produces no tiny segments.
     */
    private static final int CLOSE_DISTANCE_PIXELS = 5;

    /**
     * Gradient anchors used by getColorForSpeed: SLOW at zero speed, MEDIUM at half the subtrace's
     * maximum speed, FAST at the maximum.
     */
    private static final int BASE_COLORS_SLOW = 0xFFB60603;
    private static final int BASE_COLORS_MEDIUM = 0xFFF5DE0D;
    private static final int BASE_COLORS_FAST = 0xFF047AFB;
    /**
     * Given in density-independent units, because setStrokeWidth multiplies it by the display
     * density.
     */
    private static final float DEFAULT_STROKE_WIDTH = 5;

    public enum CacheType {PICTURE, BITMAP}

    private List<TraceRecordImageDatasetManager.SubtraceVO> subtraces;
    private Bitmap cachedBitmap;
    private Picture cachedImage;

    private boolean usingDrawingCache;
    private float strokeWidth;
    private boolean drawShadow;
    private ColorFilter colorFilter;
    private CacheType cacheType;
    /**
     * drawSubtraceShadow overwrites its stroke width on every call, so a width set here from
     * outside does not last.
     */
    public Paint shadowPaint;
    /**
     * Zero until setSize is called; draw uses it both as the cache size and as the divisor for
     * stroke scaling.
     */
    private int intristicWidth;
    private int intristicHeight;

    /**
     * Create new drawable instance with subtraces data.
     *
     */
    public TraceDrawable(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {

        this.subtraces = subtraces;

        cacheType = CacheType.PICTURE;
        drawShadow = false;
        // Runs before shadowPaint exists, which is fine because setStrokeWidth only touches
        // fields.
        setStrokeWidth(DEFAULT_STROKE_WIDTH);

        shadowPaint = new Paint();
        // colorFilter is still null here; setColorFilter updates this paint later.
        shadowPaint.setColorFilter(colorFilter);
        shadowPaint.setStrokeWidth(strokeWidth);
        shadowPaint.setStrokeJoin(Paint.Join.BEVEL);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0x55000000);
        shadowPaint.setStyle(Paint.Style.STROKE);
        // A blur radius of 6 with zero offset spreads the shadow evenly around the path instead of
        // shifting it.
        shadowPaint.setShadowLayer(6.0f, 0.0f, 0.0f, 0xFF000000);

    }

    public List<TraceRecordImageDatasetManager.SubtraceVO> getSubtraces() {
        return subtraces;
    }

    public void setSubtraces(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
        this.subtraces = subtraces;
        // A new list invalidates both cached renderings, so the next draw records them again.
        cachedBitmap = null;
        cachedImage = null;
    }

    @Override
    public void setAlpha(int i) {
        // not implemented yet
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        shadowPaint.setColorFilter(colorFilter);
        cachedBitmap = null;
        cachedImage = null;
    }

    public void setSize(int width, int height) {
        this.intristicHeight = height;
        this.intristicWidth = width;
    }

    @Override
    public int getIntrinsicWidth() {
        return intristicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intristicHeight;
    }

    @Override
    public int getOpacity() {
        // Only strokes are drawn over a transparent background, so the result is always partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public boolean isUsingDrawingCache() {
        return usingDrawingCache;
    }

    /**
     * Set cache usage.
     * <p>
     * If it is set to false (default) - the trace is drawn directly on every draw call.
     * If it is set to true - cached objects will be used to improve perfirmance
     * </p>
     *
     * @param usingDrawingCache whether the drawing cache should be used
     */
    public void setUsingDrawingCache(boolean usingDrawingCache) {
        this.usingDrawingCache = usingDrawingCache;
    }

    @Override
    public void draw(Canvas canvas) {

        if (this.subtraces == null) {
            L.d("No subtraces set");
            return;
        }

        if (this.usingDrawingCache) {

            if (cacheType == CacheType.PICTURE) {
                // Built on first draw and reused until setSubtraces, setColorFilter,
                // setStrokeWidth or setDrawShadow clears it; replayed into the current bounds.
                if (cachedImage == null) {

                    // Recorded at intrinsic size; drawPicture with a destination rect scales the
                    // recording to fit the current bounds.
                    cachedImage = new Picture();
                    int width = getIntrinsicWidth();
                    int height = getIntrinsicHeight();
                    Canvas cacheCanvas = cachedImage.beginRecording(width, height);

                    drawToCanvas(cacheCanvas, width, height);

                    cachedImage.endRecording();
                }

                canvas.drawPicture(cachedImage, getBounds());

            } else {

                /**
                 * Create cached bitmap.
                 */
                if (this.cachedBitmap == null) {
                    int width = getIntrinsicWidth();
                    int height = getIntrinsicHeight();

                    // ARGB_8888 keeps the transparent areas between lines, so the map underneath
                    // shows through.
                    this.cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas cachedCanvas = new Canvas(this.cachedBitmap);
                    drawToCanvas(cachedCanvas, width, height);
                }
                // The whole bitmap is stretched into the bounds, so a bounds size different from
                // the intrinsic size resamples the pixels.
                canvas.drawBitmap(this.cachedBitmap, new Rect(0, 0, this.cachedBitmap.getWidth(), this.cachedBitmap.getHeight()), getBounds(), new Paint());
            }
        } else {
            // Drawn at bounds size, so strokes scale by bounds width over intrinsic width:
            // intrinsic 1000 and bounds 2000 double the stroke.
            drawToCanvas(canvas, getBounds().width(), getBounds().height());
        }
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Converted to pixels once here, e.g. 5 at density 2.0 becomes 10.
        this.strokeWidth = strokeWidth * Resources.getSystem().getDisplayMetrics().density;
        cachedBitmap = null;
        cachedImage = null;
    }

    public boolean isDrawShadow() {
        return drawShadow;
    }

    public void setDrawShadow(boolean drawShadow) {
        cachedBitmap = null;
        cachedImage = null;
        this.drawShadow = drawShadow;
    }

    private void drawToCanvas(Canvas canvas, int width, int height) {
        // The shadow and line are drawn per subtrace, so a later subtrace's shadow is painted over
        // earlier subtraces' lines where they cross.
        for (TraceRecordImageDatasetManager.SubtraceVO subtrace : this.subtraces) {
            /**
             * Draw shadow at first
             */
            if (this.drawShadow) {
                drawSubtraceShadow(subtrace, canvas, width, height);
            }
            drawSubtrace(subtrace, canvas, width, height);
        }
    }

    private void drawSubtrace(TraceRecordImageDatasetManager.SubtraceVO subtrace, Canvas canvas, int imageWidth, int imageHeight) {
        List<TraceRecordImageDatasetManager.MapLocationVO> locations = subtrace.getLocations();

        if (locations.isEmpty()) return;

        TraceRecordImageDatasetManager.MapLocationVO firstLocation = locations.get(0);

        LocationPoint currentPoint = new LocationPoint(imageWidth);
        // Transformed coordinates are multiplied by the image size, e.g. x 0.25 on an
        // 800-pixel-wide image gives 200.
        currentPoint.locationX = (float) (((float) imageWidth) * firstLocation.getTransformedLocation().x);
        currentPoint.locationY = (float) (((float) imageHeight) * firstLocation.getTransformedLocation().y);
        currentPoint.color = getColorForSpeed(firstLocation.getLocation().getSpeed(), subtrace.getMaxRunSpeed());

        LocationPoint nextPoint = new LocationPoint(imageWidth);

        // The first location is visited again, but it is close to itself and skipped, so no
        // zero-length segment is drawn.
        for (TraceRecordImageDatasetManager.MapLocationVO location : locations) {
            /**
             * Draw each location
             */
            nextPoint.locationX = (float) (((float) imageWidth) * location.getTransformedLocation().x);
            nextPoint.locationY = (float) (((float) imageHeight) * location.getTransformedLocation().y);

            // The comparison is with the last drawn point, not the previous location, so small
            // steps build up until one lands 5 pixels away and gets a segment.
            if (currentPoint.closeTo(nextPoint)) continue;

            // Only kept points get a colour, so each segment's gradient runs between the speeds at
            // its two drawn ends.
            nextPoint.color = getColorForSpeed(location.getLocation().getSpeed(), subtrace.getMaxRunSpeed());
            currentPoint.drawLineToPoint(nextPoint, canvas);

            // The two objects are swapped rather than reallocated; the old current point's
            // coordinates are overwritten on the next iteration.
            LocationPoint p = currentPoint;
            currentPoint = nextPoint;
            nextPoint = p;

        }
    }

    private void drawSubtraceShadow(TraceRecordImageDatasetManager.SubtraceVO subtrace, Canvas canvas, int imageWidth, int imageHeight) {
        List<TraceRecordImageDatasetManager.MapLocationVO> locations = subtrace.getLocations();

        if (locations.isEmpty()) return;

        /**
         * 1. Try to create a path
         */
        TraceRecordImageDatasetManager.MapLocationVO firstLocation = locations.get(0);

        // One path is stroked in one call, so the translucent shadow does not darken where
        // segments overlap, which separate lines would do.
        Path shadowPath = new Path();

        float firstPointX = (float) (((float) imageWidth) * firstLocation.getTransformedLocation().x);
        float firstPointY = (float) (((float) imageHeight) * firstLocation.getTransformedLocation().y);

        shadowPath.moveTo(firstPointX, firstPointY);

        /**
         * Move to the first location
         */
        float drawFromX = firstPointX;
        float drawFromY = firstPointY;

        for (TraceRecordImageDatasetManager.MapLocationVO location : locations) {
            float currentPointX = (float) (((float) imageWidth) * location.getTransformedLocation().x);
            float currentPointY = (float) (((float) imageHeight) * location.getTransformedLocation().y);
            // Uses the same skip rule as drawSubtrace, so the shadow follows the same vertices as
            // the coloured line.
            if (closeTo(drawFromX, drawFromY, currentPointX, currentPointY)) continue;

            shadowPath.lineTo(currentPointX, currentPointY);
            drawFromX = currentPointX;
            drawFromY = currentPointY;

        }
        /**
         * Scale the stroke width to the drawn image size.
         */
        float scaleFactor = ((float) imageWidth) / getIntrinsicWidth();
        // Scaled the same way as LocationPoint strokes, so the shadow stays as wide as the line at
        // any drawn size.
        shadowPaint.setStrokeWidth(strokeWidth * scaleFactor);
        canvas.drawPath(shadowPath, shadowPaint);
    }

    /**
     * draws line from current to the next point and rererences next point as a current.
     */
    private final class LocationPoint {
        /**
         * Each point owns its paint, and drawLineToPoint gives it a new gradient shader for every
         * segment it starts.
         */
        public float locationX;
        public float locationY;
        public Paint paint;
        public int color;

        public LocationPoint(int imageWidth) {
            paint = new Paint();
            paint.setColorFilter(colorFilter);
            // Scales the density-adjusted stroke from intrinsic size to the size actually drawn.
            float scaleFactor = ((float) imageWidth) / TraceDrawable.this.getIntrinsicWidth();
            paint.setStrokeWidth(strokeWidth * scaleFactor);
            paint.setStrokeJoin(Paint.Join.BEVEL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
        }

        private void setupGradientToLocationPoint(LocationPoint endPoint) {

            // CLAMP keeps the end colours past the endpoints, which covers the round caps that
            // reach beyond the segment.
            LinearGradient shader = new LinearGradient(this.locationX, this.locationY,
                    endPoint.locationX, endPoint.locationY,
                    this.color, endPoint.color,
                    Shader.TileMode.CLAMP);

            paint.setShader(shader);
        }

        public void drawLineToPoint(LocationPoint nextPoint, Canvas canvas) {

            setupGradientToLocationPoint(nextPoint);
            canvas.drawLine(this.locationX, this.locationY, nextPoint.locationX, nextPoint.locationY, paint);

        }

        public boolean closeTo(LocationPoint nextPoint) {
            return TraceDrawable.closeTo(this.locationX, this.locationY, nextPoint.locationX, nextPoint.locationY);
        }

    }


    /**
     * Both axis distances must be under 5: (0,0) and (4,4) are close, while (0,0) and (5,0) are
     * not.
     */
    private static final boolean closeTo(float x1, float y1, float x2, float y2) {
        float x = Math.abs(x1 - x2);
        float y = Math.abs(y1 - y2);
        return x < CLOSE_DISTANCE_PIXELS && y < CLOSE_DISTANCE_PIXELS;
    }

    private static final int getColorForSpeed(float speed, float maxSpeed) {
        // A ratio of 0.25 gives an amount of 0.5, an even mix of MEDIUM and SLOW, while 0.75 gives
        // an even mix of FAST and MEDIUM.
        float ratio = speed / maxSpeed;

        if (ratio < 0.5) {
            return mixColors(BASE_COLORS_MEDIUM, BASE_COLORS_SLOW, ratio * 2);
        } else {
            return mixColors(BASE_COLORS_FAST, BASE_COLORS_MEDIUM, (ratio - 0.5f) * 2);
        }
    }

    /**
     * Blends each channel linearly, so amount 1 returns color1 and 0 returns color2; channels 200
     * and 100 at 0.25 give 50 + 75 = 125, and the int cast drops fractions.
     */
    public static final int mixColors(int color1, int color2, float amount) {
        final float inverseAmount = 1.0f - amount;
        int iA1 = Color.alpha(color1);
        int iR1 = Color.red(color1);
        int iG1 = Color.green(color1);
        int iB1 = Color.blue(color1);

        int iA2 = Color.alpha(color2);
        int iR2 = Color.red(color2);
        int iG2 = Color.green(color2);
        int iB2 = Color.blue(color2);

        int a = ((int) ((iA1 * amount) + (iA2 * inverseAmount)));
        int r = ((int) ((iR1 * amount) + (iR2 * inverseAmount)));
        int g = ((int) ((iG1 * amount) + (iG2 * inverseAmount)));
        int b = ((int) ((iB1 * amount) + (iB2 * inverseAmount)));

        return Color.argb(a, r, g, b);
    }

    public static final int halfAlphaColor(int color) {
        int iA1 = Color.alpha(color);
        int iR1 = Color.red(color);
        int iG1 = Color.green(color);
        int iB1 = Color.blue(color);

        // Integer division drops the remainder, so alpha 255 becomes 127.
        return Color.argb(iA1 / 2, iR1, iG1, iB1);
    }
}
