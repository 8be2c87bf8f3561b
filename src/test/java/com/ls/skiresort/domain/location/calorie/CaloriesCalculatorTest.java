/*
 * Checks CaloriesCalculator.calculate, which takes a state and two locations, by comparing results
 * with each other rather than with fixed values. It compares skiing against backcountry downhill,
 * uphill against downhill, a longer move against a shorter one over the same 10 s, and two
 * locations with the same time.
 */
package com.ls.skiresort.domain.location.calorie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calories a session adds between fixes (LocationTracker.calculateCalories). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaloriesCalculatorTest {

    private final CaloriesCalculator calculator = new CaloriesCalculator();

    private static Location fix(double latitude, long time) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(-119.0);
        location.setTime(time);
        return location;
    }

    @Test
    public void aRunOfFixesAddsUpByStateAndEffort() {
        Location start = fix(37.6300, 0);
        Location slow = fix(37.6301, 10000);
        // Over the same 10 s, slow moves 0.0001 degrees of latitude (about 11 m) and fast moves
        // 0.001 degrees (about 111 m), ten times as far.
        Location fast = fix(37.6310, 10000);

        double downhill = calculator.calculate(CaloriesCalculator.State.BC_DOWNHILL, start, slow);
        assertTrue(downhill > 0);
        // For the same pair of locations, skiing is asserted to be exactly 1.2 times backcountry
        // downhill, to within 1e-9.
        assertEquals(downhill * 1.2, calculator.calculate(CaloriesCalculator.State.SKIING, start, slow), 1e-9);
        assertTrue(calculator.calculate(CaloriesCalculator.State.BC_UPHILL, start, slow) > downhill);
        assertTrue(calculator.calculate(CaloriesCalculator.State.BC_DOWNHILL, start, fast) > downhill);

        // Two fixes with no time between them add nothing.
        assertEquals(0, calculator.calculate(CaloriesCalculator.State.SKIING, slow, fix(37.6302, 10000)), 0);
    }
}
