/*
 * Estimates beacon distance from signal strength, either with a log-distance formula using a
 * piecewise path-loss exponent or with a ratio-based power curve.
 */
package com.ls.utils;

public final class DistanceUtils {
    private static final float N = 2.2f;

    private DistanceUtils() {

    }

    /**
     * For measuredPower -59 and rssi -90, n is 2.9557235, the exponent about 1.0488, and the
     * distance about 11.2.
     */
    public static float calculateDistance(float measuredPower, float rssi) {
        return (float) Math.pow(10.0, (measuredPower - rssi) / (getN(rssi) * 10));
    }

    /**
     * Returns -1 when rssi is 0. The ratio is rssi over txPower, and the correction lies from 0.96
     * to about 1.02. For rssi -70 and txPower -59, the ratio is about 1.186 and the correction
     * 0.96, since 343000 mod 10 is 0, giving about 3.33.
     */
    public static double computeAccuracySDK(float rssi, int txPower) {
        if(rssi == 0) {
            return -1.0;
        }
        double ratio = rssi / txPower;
        double rssiCorrection = 0.96 + Math.pow(Math.abs(rssi), 3) % 10 / 150;
        return (ratio <= 1.0) ? Math.pow(ratio, 9.98) * rssiCorrection : (0.89978 * Math.pow(ratio, 7.71) + 0.103) * rssiCorrection;
    }

    /**
     * Same signal bands and exponents as the beacon handler's table; signals weaker than -100 get
     * a near-zero exponent and a huge distance.
     */
    private static float getN(float rssi) {
        rssi=-rssi;
        if (rssi<=75) return (float) 0.99657845;
        if ((rssi<=79)&&(rssi>75)) return (float)1.4671323;
        if ((rssi<=83)&&(rssi>79)) return (float)1.8270605;
        if ((rssi<=88)&&(rssi>83)) return(float)2.2890825;
        if ((rssi<=95)&&(rssi>88)) return (float)2.9557235;
        if ((rssi<=98)&&(rssi>95)) return (float) 3.0765662;
        if ((rssi<=99)&&(rssi>98)) return (float)2.9897354;
        if ((rssi<=100)&&(rssi>99)) return (float)2.9342647;
        return 1e-08F;
    }
}
