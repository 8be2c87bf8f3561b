package com.ls.skiresort.domain.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LocationTracker filters each fix before it measures speed, altitude, runs and vertical. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KalmanFilterTest {

    private static Location fix(double latitude, double altitude, float accuracy, long time) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(-119.0);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setSpeed(5);
        location.setTime(time);
        return location;
    }

    @Test
    public void filteredFixesFollowPositionAndAltitude() {
        KalmanFilter filter = new KalmanFilter();

        // The first fix is taken as it is.
        Location first = filter.process(fix(37.63, 2500, 5, 1000));
        assertEquals(37.63, first.getLatitude(), 1e-9);
        assertEquals(2500, first.getAltitude(), 1e-3);

        // Later fixes pull the estimate towards them, altitude included, whatever the accuracy.
        Location second = filter.process(fix(37.64, 2400, 5, 3000));
        assertTrue(second.getLatitude() > 37.63 && second.getLatitude() < 37.64);
        assertTrue(second.getAltitude() < 2500 && second.getAltitude() > 2400);
    }
}
