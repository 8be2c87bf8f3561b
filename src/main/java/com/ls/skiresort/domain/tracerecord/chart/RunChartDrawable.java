/*
 * Draws a run's speed and altitude as two polylines scaled to the drawable's bounds. X is time
 * since the run start times a pixels-per-time factor. Speed is measured up from the bottom edge
 * starting at zero. Altitude is measured from the run's minimum. When a range is zero its factor
 * is zero, so that line lies flat on the bottom edge instead of dividing by zero.
 */
package com.ls.skiresort.domain.tracerecord.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.List;

public class RunChartDrawable extends Drawable {

    private static final int DEF_ALTITUDE_COLOR = 0xFF0F61F4;
    private static final int DEF_SPEED_COLOR = 0xFF70FE28;
    /**
     * One density-independent pixel in physical pixels, taken from the system display metrics.
     */
    private static final float DEF_LINE_WIDTH = Resources.getSystem().getDisplayMetrics().density;


    private Paint altitudePaint;
    private Paint speedPaint;

    /**
     * Field initializers run before the constructor body, so getLinePaint sees this width.
     */
    private float lineWidth = DEF_LINE_WIDTH;

    private TraceRecordImageDatasetManager manager;

    public RunChartDrawable(TraceRecordImageDatasetManager manager) {
        this.manager = manager;

        altitudePaint = getLinePaint(DEF_ALTITUDE_COLOR);
        speedPaint = getLinePaint(DEF_SPEED_COLOR);
    }

    private final Paint getLinePaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        drawChart(canvas);
    }

    private void drawChart(Canvas canvas) {
        Path pathAltitude, pathSpeed;

        int width = getBounds().width();
        int height = getBounds().height();

        // Pixels per unit. With height 300, min 1200 and max 1800, the factor is 0.5, so altitude
        // 1500 lands at y = 300 - (int)(300 * 0.5) = 150.
        float altitudeK = getAltitudeFactor(height);
        float speedK = getSpeedFactor(height);
        // With width 600 and duration 120000 the factor is 0.005, so a point 60000 after the start
        // lands at x = 300.
        float timeK = getTimeFactor(width);

        pathAltitude = new Path();
        pathSpeed = new Path();

        List<LightLocationVO> locations = manager.getLocations();
        long startTime = manager.getStartTime();
        float minAltitude = manager.getMinAltitude();

        // The first point starts both paths. The loop repeats it as a zero-length segment, which
        // is harmless.
        if (!locations.isEmpty()) {
            LightLocationVO firstLocation = locations.get(0);
            int firstX = (int)((firstLocation.getTime()-startTime)*timeK);
            // Canvas y grows downward, so values are subtracted from the height to rise from the
            // bottom edge; int casts drop fractional pixels.
            int firstSpeedY = height-(int)(firstLocation.getSpeed()*speedK);
            pathSpeed.moveTo(firstX,firstSpeedY);
            pathAltitude.moveTo(firstX,height-(int)((firstLocation.getAltitude() - minAltitude) * altitudeK));
        }

        for (LightLocationVO location : locations) {
            int x = (int)((location.getTime()-startTime)*timeK);
            int speedY = height-(int)(location.getSpeed()*speedK);
            pathSpeed.lineTo(x,speedY);

            pathAltitude.lineTo(x,height-(int)((location.getAltitude()-minAltitude)*altitudeK));

        }

        // Altitude is drawn second, so it appears on top where the lines cross.
        canvas.drawPath(pathSpeed, speedPaint);
        canvas.drawPath(pathAltitude, altitudePaint);
    }

    private float getAltitudeFactor(int height) {
        float altitudeDiff =  manager.getMaxAltitude() - manager.getMinAltitude();

        if (altitudeDiff > 0) {
            return  height / altitudeDiff;
        }

        // A flat run puts every altitude point on the bottom edge.
        return 0;
    }

    private float getSpeedFactor(float height) {
        float maxspeed = manager.getMaxSpeed();

        if (maxspeed > 0) {
            return height / maxspeed;
        }
        return 0;
    }

    private float getTimeFactor(float width) {
        long runDuration = manager.getRunDuration();

        if (runDuration > 0) {
            // Float division: the float width is divided by the long duration converted to float.
            return width / runDuration;
        }
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        altitudePaint.setAlpha(alpha);
        speedPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        altitudePaint.setColorFilter(cf);
        speedPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Only strokes are drawn, so the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public int getAltitudeColor() {
        return altitudePaint.getColor();
    }

    public void setAltitudeColor(int altitudeColor) {
        altitudePaint.setColor(altitudeColor);
    }

    public int getSpeedColor() {
        return speedPaint.getColor();
    }

    public void setSpeedColor(int speedColor) {
        speedPaint.setColor(speedColor);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The new width is applied to both existing paints, as well as stored for getLineWidth.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;

        altitudePaint.setStrokeWidth(this.lineWidth);
        speedPaint.setStrokeWidth(this.lineWidth);
    }
}
