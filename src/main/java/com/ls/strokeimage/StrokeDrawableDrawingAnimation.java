/*
 * Animates a StrokeDrawable by drawing its stroke paths one after another in list order. Paths
 * wait in drawingQueque, a PathDrawingAnimation advances the one in progress, and finished paths
 * move to cache, which is redrawn whole on every frame with each path's own paint. Every frame
 * applies the drawable's offset and scale, captured at construction and refreshed only by
 * invalidateDrawableBounds, so callers must call it when the drawable's bounds change.
 */
package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.LinkedList;
import java.util.List;

public class StrokeDrawableDrawingAnimation {

    /**
     * Pixels added on every side of the reported dirty rectangle.
     */
    private static final int BOUNDS_EXTENSION_VALUE = 10;

    private StrokeDrawable picture;
    private PathDrawingAnimation pathAnimation;
    private RectF boundsToInvalidate;
    private List<Path> drawingQueque;
    private List<Path> cache;
    private Path currentPath;
    private float scaleFactorX;
    private float scaleFactorY;
    private int leftPosition;
    private int topPosition;

    public StrokeDrawableDrawingAnimation( StrokeDrawable drawableToAnimate ) {
        pathAnimation = new PathDrawingAnimation();
        // The lists are created before setDrawable, which fills the queue from the picture.
        drawingQueque = new LinkedList<Path>();
        boundsToInvalidate = new RectF();
        cache = new LinkedList<Path>();
        setDrawable( drawableToAnimate );
    }

    private void setDrawable( StrokeDrawable drawableToAnimate ) {
        picture = drawableToAnimate;
        drawingQueque.clear();
        drawingQueque.addAll( picture.getPicture().getStrokePaths() );
        invalidateDrawableBounds();
        setNextPathToAnimaiton();
    }

    private boolean setNextPathToAnimaiton() {
        // The finished path joins the cache so later frames redraw it whole; when the queue is
        // empty this returns false and leaves currentPath unchanged.
        if ( currentPath != null ) {
            cache.add( currentPath );
        }
        if ( !drawingQueque.isEmpty() ) {
            currentPath = drawingQueque.get( 0 );
            Paint paint = picture.getPicture().getPaintForPath( currentPath );
            pathAnimation.setPath( currentPath, paint );
            drawingQueque.remove( 0 );
            pathAnimation.setPath( currentPath, paint );
            return true;
        } else {
            return false;
        }
    }

    public boolean performDraw( Canvas canvas, Rect dirtyRect ) {
        boolean moreDrawingNecessary;
        canvas.save();
        canvas.translate( leftPosition, topPosition );
        canvas.scale( scaleFactorX, scaleFactorY );
        for ( Path path : cache ) {
            canvas.drawPath( path, picture.getPicture().getPaintForPath( path ) );
        }
        // On the frame the last path completes, it enters the cache only after the cache loop has
        // run, so it is drawn explicitly here; dirtyRect is left unchanged on this branch.
        if ( pathAnimation.performDraw( canvas, boundsToInvalidate ) ) {
            resolveBoundsToInvalidate( dirtyRect );
            moreDrawingNecessary = true;
        } else {
            Path previousPath = currentPath;
            moreDrawingNecessary = setNextPathToAnimaiton();
            if ( !moreDrawingNecessary ) {
                canvas.drawPath( previousPath, picture.getPicture().getPaintForPath( previousPath ) );
            }
        }
        canvas.restore();
        return moreDrawingNecessary;
    }

    public void invalidateDrawableBounds() {
        Rect bounds = picture.getBounds();
        scaleFactorX = (float) bounds.width() / (float) picture.getIntrinsicWidth();
        scaleFactorY = (float) bounds.height() / (float) picture.getIntrinsicHeight();
        leftPosition = bounds.left;
        topPosition = bounds.top;
    }

    private void resolveBoundsToInvalidate( Rect dest ) {
        // Maps path-space bounds to canvas pixels: with scale 2, left offset 5 and a path left of
        // 20, the dirty left is 20*2+5-10 = 35.
        dest.set( Math.round( ( boundsToInvalidate.left * scaleFactorX + (float) leftPosition - BOUNDS_EXTENSION_VALUE ) ),
                  Math.round( ( boundsToInvalidate.top * scaleFactorY + (float) topPosition - BOUNDS_EXTENSION_VALUE ) ),
                  Math.round( ( boundsToInvalidate.right * scaleFactorX + (float) leftPosition + BOUNDS_EXTENSION_VALUE ) ),
                  Math.round( ( boundsToInvalidate.bottom * scaleFactorY + (float) topPosition + BOUNDS_EXTENSION_VALUE ) ) );
    }
}
