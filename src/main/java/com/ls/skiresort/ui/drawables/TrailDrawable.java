/*
 * Draws a trail made of stroke paths from a StrokePicture, scaled to the drawable's bounds, and
 * answers whether a touch point hits it. Each change of bounds rescales every path and rebuilds
 * the hit-test data: Regions for paths that give a non-empty region, and Polygons sampled along
 * the path for the rest. draw paints the cached scaled paths with the picture's own paints, so
 * nothing appears until setBounds has run with a non-null picture. setSelection changes those
 * shared paints to thicken the outline.
 */
package com.ls.skiresort.ui.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.ls.strokeimage.StrokePicture;
import com.ls.utils.Polygon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrailDrawable extends Drawable
{
	/**
	 * A contour longer than this many pixels is cut into about this many segments for hit testing.
	 */
	public static final int STEP_COEF = 50;
    /**
     * Pixels added to each paint's original stroke width while the trail is selected.
     */
    public static final int SELECTED_WIDTH_COEFFICIENT = 4;
    /**
     * An extra factor applied on top of the bounds-based scale; it also sets the intrinsic size.
     */
    private float scale = 1;
	private StrokePicture picture;
	private float scaleFactorX;
	private float scaleFactorY;
	private List<Region> regions = new ArrayList<Region>();
	private List<Polygon> polygons = new ArrayList<Polygon>();
	/**
	 * Keyed by the picture's original path, so draw can look up the paint for each scaled copy.
	 */
	private Map<Path, Path> scaledPaths = new HashMap<Path, Path>();
		
	@Override
	public void draw(Canvas canvas)
	{
		if (picture  == null) {
			return;
		}
		Rect bounds = getBounds();
		drawStrokePicture(bounds, canvas);
	}

	@Override
	public void setAlpha(int alpha)
	{
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
	}

	@Override
	public int getOpacity()
	{
		// Only the strokes are painted and the rest of the bounds stays clear; setAlpha and
		// setColorFilter have no effect.
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom)
	{
		Rect prevBounds = getBounds();
		// When the bounds are unchanged this returns early, skipping the costly rebuild of paths,
		// regions and polygons.
		if (prevBounds != null && prevBounds.left == left && prevBounds.right == right
			   && prevBounds.top == top && prevBounds.bottom == bottom) {
			return;
		}
		// getIntrinsicWidth and getIntrinsicHeight read the picture, so the factors are computed
		// only when it is non-null.
		if (picture != null) {
			// Example: a picture 100 wide with scale 2 has an intrinsic width of 200; bounds 400
			// wide give scaleFactorX 2, and scalePath then multiplies by 2 × 2 = 4, so the path
			// spans 400 px.
			scaleFactorX = ((float)(right - left))/getIntrinsicWidth();
			scaleFactorY = ((float)(bottom - top))/getIntrinsicHeight();
            getScaledPathsAndRegions(left,top);
		}
		super.setBounds(left, top, right, bottom);
	}
	
	@Override
	public void setBounds(Rect bounds)
	{
		Rect prevBounds = getBounds();
		if (prevBounds != null
			&& prevBounds.left == bounds.left && prevBounds.right == bounds.right
			&& prevBounds.top == bounds.top && prevBounds.bottom == bounds.bottom) {
			return;
		}
		if (picture != null) {
			scaleFactorX = ((float)(bounds.width()))/getIntrinsicWidth();
			scaleFactorY = ((float)(bounds.height()))/getIntrinsicHeight();
            getScaledPathsAndRegions(bounds.left,bounds.top);
		}
		super.setBounds(bounds);
	}

	/**
	 * Picture size times scale; this expects a non-null picture.
	 */
	@Override
	public int getIntrinsicWidth()
	{
		return (int) (picture.getWidth() * scale);
	}

	@Override
	public int getIntrinsicHeight()
	{
		return (int) (picture.getHeight() * scale);
	}
	
	public TrailDrawable(StrokePicture picture, float scale){
		this.picture = picture;
		this.scale = scale;
	}

	private void drawStrokePicture(Rect bounds, Canvas canvas)
	{
        for (Path path : scaledPaths.keySet()) {
            Paint paint = picture.getPaintForPath(path);
            canvas.drawPath(scaledPaths.get(path), paint);
        }
	 }

    /**
     * Clears all three caches first, so regions and polygons from earlier bounds never mix with
     * new ones; each path is then scaled, split into hit-test shapes and stored against its
     * original.
     */
    private void getScaledPathsAndRegions(int left, int top) {
        regions.clear();
        polygons.clear();
        scaledPaths.clear();
        List<Path> paths = picture.getStrokePaths();
        for (Path path : paths) {
            Path scaledPath = scalePath(path, left, top);
            createRegionsAndPolynoms(scaledPath);
            scaledPaths.put(path, scaledPath);
        }
    }

    /**
     * Samples each contour at every whole pixel of length from its start, truncates the
     * coordinates to ints and joins the samples of all contours into one Polygon. Example: a 3.5
     * px contour gives points at distances 0, 1, 2 and 3.
     */
    private void createPolygons(Path path) {
        final List<Integer> points = new ArrayList<Integer>();
        final List<Integer> pointsY = new ArrayList<Integer>();

        PathMeasure pathMeasure = new PathMeasure(path, false);
        do {
            float point[] = new float[]{0, 0};
            for (int i = 0; i < pathMeasure.getLength(); ++i) {
                pathMeasure.getPosTan(i, point, null);
                points.add((int) point[0]);
                pointsY.add((int) point[1]);
            }
        } while (pathMeasure.nextContour());

        Integer xPoints[] = new Integer[points.size()];
        Integer yPoints[] = new Integer[pointsY.size()];
        points.toArray(xPoints);
        pointsY.toArray(yPoints);
        polygons.add(new Polygon(xPoints, yPoints, xPoints.length));
    }

    private void createRegionsAndPolynoms(Path path) {
        // Paths of line pictures are tested whole; paths of other pictures are split into short
        // segments first.
        if (picture.isLine()) {
            createFromPath(path);
        } else {
            createFromSegments(path);
        }
    }

    private void createFromPath(Path path)
    {
        Region pathRegion = new Region();
        RectF rectF = new RectF();
        path.computeBounds(rectF, false);
        Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        // The region is clipped to the path's own bounding box; Region.setPath returns false when
        // the result is empty, and such paths fall back to sampled polygons.
        boolean isSimple = pathRegion.setPath(path, new Region(rect));
        if (isSimple) {
            regions.add(pathRegion);
        } else {
            createPolygons(path);
        }
    }

    private void createFromSegments(Path path) {
        float pos = 0;
        Path calculatedSegment = new Path();
        PathMeasure outerPathMeasure = new PathMeasure();
        // Opened with forceClosed true, so each contour's length includes the closing edge back to
        // its start.
        outerPathMeasure.setPath(path, true);
        do {
            pos = 0;
            int stepPixelsCount = (int) outerPathMeasure.getLength();
            // Example: a 230 px contour gives a step of 4 px and 58 segments, a 30 px contour
            // gives one 30 px segment, and a zero-length contour gives none.
            int stepSize = stepPixelsCount > STEP_COEF ? stepPixelsCount / STEP_COEF : stepPixelsCount;
            for (int step = 0; step < stepPixelsCount; step = step + stepSize) {
                float nextPos = pos + stepSize;
                // position advances only when a segment was extracted
                if (outerPathMeasure.getSegment(pos, nextPos, calculatedSegment, true)) {
                    // Copied out because calculatedSegment is reset and reused for the next step.
                    Path countourPath = new Path();
                    countourPath.addPath(calculatedSegment);

                    Region countourRegion = new Region();
                    RectF rectF = new RectF();
                    countourPath.computeBounds(rectF, false);
                    Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                    boolean isSimple = countourRegion.setPath(countourPath, new Region(rect));
                    if (isSimple) {
                        regions.add(countourRegion);
                    } else {
                        createPolygons(countourPath);
                    }
                    calculatedSegment.reset();
                    pos = nextPos;
                }
            }
        } while (outerPathMeasure.nextContour());
    }
	
	private Path scalePath(Path path, int left, int top)
	{
		Path scaledPath = new Path();
		Matrix matrix = new Matrix();
		matrix.reset();
		// Scales first and then translates to the top-left corner of the bounds, so the offset
		// itself is not scaled.
		matrix.setScale(scaleFactorX*scale, scaleFactorY*scale);
		path.transform(matrix, scaledPath);
		matrix.setTranslate(left, top);
		scaledPath.transform(matrix);
		return scaledPath;
	}

	public boolean contains(int x, int y, int radius)
	{
		if (picture == null) {
			return false;
		}
		// The point is multiplied by the bounds-to-intrinsic factors before any test; a point
		// outside the bounds returns false without checking regions or polygons.
		x = (int) (x*scaleFactorX);
		y = (int) (y*scaleFactorY);
		Rect bounds = getBounds();
		boolean contains = bounds.contains(x, y);
		if (!contains) return false;
		// Regions are checked first, and polygons only when no region matches.
		contains = regions.size() > 0 ? checkInRegions(radius, x, y) : false;
		if (contains) return true;
		contains = checkInPolygons(radius, x, y);
		return contains;
	}

	/**
	 * Turns the touch circle into a region and counts a hit when it overlaps any cached region,
	 * since op returns true for a non-empty intersection, or when the centre lies inside one.
	 */
	private boolean checkInRegions(int radius, int x, int y)
	{
		Path path = new Path();
		path.addCircle(x, y, radius, Path.Direction.CCW);
		path.setFillType(Path.FillType.WINDING);
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		Rect rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
		Region circleRegion = new Region();
		circleRegion.setPath(path, new Region(rect));
		for (Region aRegion : regions) {
			Region intersection = new Region(aRegion);
			boolean isInter = intersection.op(circleRegion, Region.Op.INTERSECT);
			if (isInter || aRegion.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests radius + 1 points against every polygon, starting at (x, y) and stepping 1 px right
	 * each time; a negative radius tests nothing and returns false.
	 */
	private boolean checkInPolygons(int radius, int x, int y) {
		while (radius >= 0) {
			for (Polygon polygon : polygons) {
				if (polygon.contains(x, y)) {
					return true;
				}
			}
			radius--;
			x++;
		}
		return false;
	}
	
	
	/**
	 * Changes the paints owned by the picture, so the change applies wherever those paints are
	 * used, and the caller must trigger a redraw to see it; a null picture is ignored.
	 */
	public void setSelection(boolean isSelected) {
        if (picture == null) {
            return;
        }
        List<Path> paths = picture.getStrokePaths();
        for (Path path : paths) {
            StrokePicture.StrokeCanvas.PaintContainer paintContainer = picture.getPaintContainerForPath(path);
            Paint paint = paintContainer.getPaint();
            float originPaintWidth = paintContainer.getOriginPaintWidth();
            Style currentStyle = paint.getStyle();
            Style selectedStyle;
            Style unSelectedStyle;
            // Stroked paths keep STROKE and only grow wider; filled paths switch to
            // FILL_AND_STROKE while selected, so the wider stroke shows as an outline around the
            // fill, and they return to FILL afterwards.
            if (Style.STROKE.equals(currentStyle)) {
                selectedStyle = Style.STROKE;
                unSelectedStyle = Style.STROKE;
            } else {
                selectedStyle = Style.FILL_AND_STROKE;
                unSelectedStyle = Style.FILL;
            }
            if (isSelected) {
                paint.setStyle(selectedStyle);
                // The width comes from the stored original rather than the current width, so
                // repeated selection does not keep making it wider.
                paint.setStrokeWidth(originPaintWidth + SELECTED_WIDTH_COEFFICIENT);
            } else {
                paint.setStyle(unSelectedStyle);
                paint.setStrokeWidth(originPaintWidth);
            }
        }
    }

  
    public StrokePicture getPicture()
    {
    	return picture;
    }
}
