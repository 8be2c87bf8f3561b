package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that paints a StrokePicture stretched to its bounds, using the picture's own size as
 * its intrinsic size.
 */
public class StrokeDrawable extends Drawable {

    private StrokePicture picture;

    public StrokeDrawable( StrokePicture picture ) {
        super();
        this.picture = picture;
    }

    @Override
    public void draw( Canvas canvas ) {
        if ( picture != null ) {
            Rect bounds = getBounds();
            // The scale maps picture size onto bounds: a 100x50 picture in 200x100 bounds gets 2
            // on both axes; save and restore keep these transforms off the caller's canvas.
            float xScale = (float) bounds.width() / (float) getIntrinsicWidth();
            float yScale = (float) bounds.height() / (float) getIntrinsicHeight();
            canvas.save();
            canvas.clipRect( bounds );
            canvas.translate( (float) bounds.left, (float) bounds.top );
            canvas.scale( xScale, yScale );
            picture.drawStrokePicture( canvas );
            canvas.restore();
        }
    }

    /**
     * Alpha and color filters are ignored, and the result is always reported as translucent.
     */
    @Override
    public void setAlpha( int alpha ) {
    }

    @Override
    public void setColorFilter( ColorFilter cf ) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public StrokePicture getPicture() {
        return picture;
    }

    @Override
    public int getIntrinsicWidth() {
        return picture.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return picture.getHeight();
    }
}
