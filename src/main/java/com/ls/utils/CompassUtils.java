/*
 * Maps a bearing in degrees to one of eight compass labels, using 45-degree sectors centred on
 * each point so that north covers both ends of the range.
 */
package com.ls.utils;

public class CompassUtils {

    private static final String NW = "NW";
    private static final String N = "N";
    private static final String NE = "NE";
    private static final String E = "E";
    private static final String SE ="SE";
    private static final String S = "S";
    private static final String SW = "SW";
    private static final String W ="W";

    private CompassUtils() {

    }

    /**
     * Any value below 22, including negatives, and any value from 337 up, including above 360,
     * gives N; "-" survives only for NaN, where every comparison is false.
     */
    public static String getDirection(float degrees) {
        String direction = "-";
        if (degrees < 22) {
            direction = N;
        } else if (degrees >= 22 && degrees < 67) {
            direction = NE;
        } else if (degrees >= 67 && degrees < 112) {
            direction = E;
        } else if (degrees  >= 112 && degrees < 157) {
            direction = SE;
        } else if (degrees >= 157 && degrees < 202) {
            direction = S;
        } else if (degrees  >= 202 && degrees < 247) {
            direction = SW;
        } else if (degrees >= 247 && degrees < 292) {
            direction = W;
        } else if (degrees >= 292 && degrees < 337) {
            direction = NW;
        } else if (degrees >= 337) {
            direction = N;
        }
        return direction;
    }

}
