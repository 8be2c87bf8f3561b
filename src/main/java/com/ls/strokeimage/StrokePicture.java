package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An SVG kept as its stroked and filled paths, each with its own paint, so that the paths can be
 * scaled, hit-tested, restyled and animated one by one.
 */
public class StrokePicture {

    private final int width;
    private final int height;
    private final StrokeCanvas canvas = new StrokeCanvas();

    /**
     * Renders the SVG at its document size and records every path it draws.
     */
    public StrokePicture( SVG svg ) {
        width = (int) Math.ceil( svg.getDocumentWidth() );
        height = (int) Math.ceil( svg.getDocumentHeight() );
        svg.renderToCanvas( canvas, new RectF( 0, 0, width, height ) );
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The paths in drawing order. A path that the SVG both fills and strokes is here twice.
     */
    public List<Path> getStrokePaths() {
        return new ArrayList<Path>( canvas.paths.keySet() );
    }

    public Paint getPaintForPath( Path path ) {
        return canvas.paths.get( path ).getPaint();
    }

    public StrokeCanvas.PaintContainer getPaintContainerForPath( Path path ) {
        return canvas.paths.get( path );
    }

    /**
     * True when the picture has no filled path, i.e. it is drawn of lines only.
     */
    public boolean isLine() {
        for ( StrokeCanvas.PaintContainer container : canvas.paths.values() ) {
            if ( container.getPaint().getStyle() != Paint.Style.STROKE ) {
                return false;
            }
        }
        return true;
    }

    public void drawStrokePicture( Canvas target ) {
        for ( Map.Entry<Path, StrokeCanvas.PaintContainer> entry : canvas.paths.entrySet() ) {
            target.drawPath( entry.getKey(), entry.getValue().getPaint() );
        }
    }

    /**
     * A canvas that draws nothing and keeps each path it is given, in picture coordinates, with a
     * copy of its paint.
     */
    public static class StrokeCanvas extends Canvas {

        private final Map<Path, PaintContainer> paths = new LinkedHashMap<Path, PaintContainer>();

        @Override
        public void drawPath( Path path, Paint paint ) {
            Matrix matrix = getMatrix();
            Path picturePath = new Path();
            path.transform( matrix, picturePath );
            Paint picturePaint = new Paint( paint );
            picturePaint.setStrokeWidth( matrix.mapRadius( paint.getStrokeWidth() ) );
            paths.put( picturePath, new PaintContainer( picturePaint ) );
        }

        /**
         * A path's paint, with the stroke width it was drawn with, so that a changed width can be
         * put back.
         */
        public static class PaintContainer {

            private final Paint paint;
            private final float originPaintWidth;

            PaintContainer( Paint paint ) {
                this.paint = paint;
                this.originPaintWidth = paint.getStrokeWidth();
            }

            public Paint getPaint() {
                return paint;
            }

            public float getOriginPaintWidth() {
                return originPaintWidth;
            }
        }
    }
}
