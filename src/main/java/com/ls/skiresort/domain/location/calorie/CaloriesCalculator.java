/*
 * Estimates calories for a recorded track under three fixed assumptions and compares them.
 * simulate walks the stored simulation fixes in order and pairs each fix with the one before it.
 * It converts both fixes to android Location objects and adds calculate's result for each State to
 * that state's total, then logs the three totals. calculate maps a State to a grade and an
 * optional multiplier and hands the arithmetic to CalorieUtils.getCalorie with a fixed weight of
 * 80.
 */
package com.ls.skiresort.domain.location.calorie;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.database.SimulationLocationDao;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;

import junit.framework.Assert;

public class CaloriesCalculator {

    /**
     * These are the grades passed to CalorieUtils.getCalorie: downhill and skiing use zero, and
     * uphill uses 0.05.
     */
    private static final double DOWNHILL_GRADE = 0.0;
    private static final double UPHILL_GRADE = 0.05;

    private static final double WEIGHT = 80.0;

    /**
     * Applied on top of the zero-grade result for SKIING, so a segment worth 10 from getCalorie
     * counts as 12.
     */
    private static final double SKIING_INCREASE_COEF = 1.2;

    public enum State {
        BC_DOWNHILL, BC_UPHILL, SKIING;
    }

    public void simulate() {
            L.e("Calories simulation started");
            double caloriesDownhill = 0;
            double caloriesUphill = 0;
            double caloriesSkiing = 0;

            ExtendedLocationVO previousLocation = null;
            for (ExtendedLocationVO location : new SimulationLocationDao()
                    .getAllLocationsSafe()) {
                if (previousLocation != null) {
                    // Only the current fix is filtered, and previousLocation still advances below
                    // for rejected fixes. With fixes A, B, C where B fails, segment A-B is skipped
                    // but B-C is counted if C passes.
                    if (location.getSpeed() > 0.2 && location.getAccuracy() < 15) {
                        caloriesDownhill += calculate(State.BC_DOWNHILL, getLocation(previousLocation), getLocation(location));
                        caloriesUphill += calculate(State.BC_UPHILL, getLocation(previousLocation), getLocation(location));
                        caloriesSkiing += calculate(State.SKIING, getLocation(previousLocation), getLocation(location));
                    }
                }
                previousLocation = location;
            }
            L.e("caloriesDownhill : " + caloriesDownhill);
            L.e("caloriesUphill : " + caloriesUphill);
            L.e("caloriesSkiing : " + caloriesSkiing);
            L.e("Calories simulation finished");
    }

    /**
     * Copies accuracy, altitude, coordinates, speed and time into a new Location; used for both
     * ends of each segment.
     */
    private Location getLocation(ExtendedLocationVO previousLocation) {
       Location result = new Location("TrailTapSimulationManager");
       result.setAccuracy(previousLocation.getAccuracy());
       result.setAltitude(previousLocation.getAltitude());
       result.setLatitude(previousLocation.getLatitude());
       result.setLongitude(previousLocation.getLongitude());
       result.setSpeed(previousLocation.getSpeed());
       result.setTime(previousLocation.getTime());

       return result;
    }

    public double calculate(State state, Location start, Location end) {

        Assert.assertNotNull("State can not be null!", state);
        Assert.assertNotNull("Location start can not be null!", state);
        Assert.assertNotNull("Location end can not be null!", state);

        // The switch covers every State, but Java still needs the trailing return because there is
        // no default branch.
        switch (state) {
            case BC_DOWNHILL:
                return CalorieUtils.getCalorie(start, end, DOWNHILL_GRADE,
                        WEIGHT, CalorieUtils.ActivityType.CYCLING);
            case BC_UPHILL:
                return CalorieUtils.getCalorie(start, end, UPHILL_GRADE,
                        WEIGHT, CalorieUtils.ActivityType.CYCLING);
            case SKIING:
                return CalorieUtils.getCalorie(start, end, DOWNHILL_GRADE,
                        WEIGHT, CalorieUtils.ActivityType.CYCLING) * SKIING_INCREASE_COEF;
        }
        return 0.0;
    }
}
