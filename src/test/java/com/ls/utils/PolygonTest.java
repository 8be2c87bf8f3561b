package com.ls.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tap on the map hits a trail when it falls inside the trail's outline (TrailDrawable). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PolygonTest {

    private final Polygon triangle = new Polygon(new Integer[] {0, 10, 0}, new Integer[] {0, 10, 10}, 3);

    @Test
    public void containsPointsInsideItsOutlineOnly() {
        assertTrue(triangle.contains(2, 8));
        assertFalse(triangle.contains(8, 2));
        assertFalse(triangle.contains(20, 5));
    }

    @Test
    public void intersectsTestsTheBoundingBox() {
        assertTrue(triangle.intersects(new Rect(8, 0, 20, 3)));
        assertFalse(triangle.intersects(new Rect(11, 0, 20, 3)));
    }
}
