package com.ls.skiresort.domain.location.calorie;

import android.location.Location;

/**
 * Energy spent between two fixes. The work done against rolling resistance and the climb at the
 * given grade, divided by the muscles' efficiency, is added to the resting rate.
 */
public class CalorieUtils {

    private static final double GRAVITY = 9.81;
    private static final double MUSCLE_EFFICIENCY = 0.24;
    /**
     * One MET, about 1 kcal per kg and hour.
     */
    private static final double RESTING_WATTS_PER_KG = 1.163;
    private static final double JOULES_PER_KCAL = 4184;

    public enum ActivityType {
        CYCLING(0.005);

        private final double rollingResistance;

        ActivityType(double rollingResistance) {
            this.rollingResistance = rollingResistance;
        }
    }

    /**
     * Returns kcal spent from start to end, or 0 when no time has passed between them.
     * For example, 80 kg, grade 0, 10 m in 1 s gives (80 * 9.81 * 10 * 0.005 / 0.24 + 93) J, about
     * 0.06 kcal.
     */
    public static double getCalorie(Location start, Location end, double grade, double weightKg, ActivityType type) {
        double seconds = (end.getTime() - start.getTime()) / 1000.0;
        if (seconds <= 0) {
            return 0;
        }
        double speed = start.distanceTo(end) / seconds;
        double mechanicalWatts = weightKg * GRAVITY * speed * (grade + type.rollingResistance);
        double watts = mechanicalWatts / MUSCLE_EFFICIENCY + RESTING_WATTS_PER_KG * weightKg;
        return watts * seconds / JOULES_PER_KCAL;
    }
}
