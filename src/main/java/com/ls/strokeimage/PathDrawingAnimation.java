/*
 * Reveals a Path piece by piece. Each performDraw call first redraws everything revealed so far,
 * then extends the revealed part by stepLength along the current contour. Finished contours stay
 * in the cache, and the call returns false once the last contour is done.
 */
package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

public class PathDrawingAnimation {

    private static final float DEF_STEP_LENGTH = 10.0f;

    private float stepLength = DEF_STEP_LENGTH;
    private float currentPosition;
    private Path buffer;
    private Path cache;
    private Paint paint;
    private PathMeasure measure;

    public PathDrawingAnimation() {
        super();
        buffer = new Path();
        measure = new PathMeasure();
        cache = new Path();
    }

    public PathDrawingAnimation( Path path, Paint paint ) {
        this();
        setPath( path, paint );
    }

    public void setPath( Path path, Paint paint ) {
        // With true, each contour is measured as closed, so its length includes the closing
        // segment; the cache and position restart from zero.
        measure.setPath( path, true );
        this.paint = paint;
        cache.reset();
        currentPosition = 0;
    }

    public void setStepLength( float length ) {
        stepLength = length;
    }

    public float getStepLength() {
        return stepLength;
    }

    /**
     * Makes one drawing step.
     * @return <code>true</code> when drawing can be continued, <code>false</code> when drawing is complete
     */
    public boolean performDraw( Canvas canvas, RectF intersection ) {
        // The cache is always stroked, and the caller's paint style is restored afterwards.
        Paint.Style style = paint.getStyle();
        paint.setStyle( Paint.Style.STROKE );
        canvas.drawPath( cache, paint );
        paint.setStyle( style );
        buffer.reset();
        float startingPosition = currentPosition;
        currentPosition += stepLength;
        // For a 25-unit contour with step 10, the calls yield 0-10, 10-20 and 20-25 (clipped); the
        // fourth call starts at 30, gets nothing, and moves to the next contour.
        if ( measure.getSegment( startingPosition, currentPosition, buffer, true ) ) {
            cache.addPath( buffer );
            cache.computeBounds( intersection,  false );
            return true;
        }
        currentPosition = 0.f;
        boolean moreContourToProcess = measure.nextContour();
        return moreContourToProcess;
    }
}
