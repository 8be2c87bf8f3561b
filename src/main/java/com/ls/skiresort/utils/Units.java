/*
 * Converts and formats weather values between metric and imperial units. The String formatters
 * parse the raw text and replace an AUTODETECT destination with the source units. They then
 * convert through the numeric helpers, round with a shared DecimalFormat("#") and append a unit
 * suffix with no space. Unparsable input is returned unchanged. The numeric converters pair a
 * method that dispatches on the source units with one-direction helpers, which return the value
 * untouched when the destination already matches.
 */
package com.ls.skiresort.utils;

import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.Profile.UnitsType;

import java.text.DecimalFormat;

public class Units {

    /**
     * The pattern "#" gives whole numbers with DecimalFormat's default HALF_EVEN rounding, so 2.5
     * formats as "2" and 3.5 as "4".
     */
    private static DecimalFormat mFormat = new DecimalFormat("#");
    
    private final static String METRIC_TEMPERTURE_SUFFIX = "°C";
    private final static String IMPERIAL_TEMPERTURE_SUFFIX = "°F";

    private final static String METRIC_DISTANCE_METER_SUFFIX = "M";
    private final static String IMPERIAL_DISTANCE_FEET_SUFFIX = "FT";
    private final static String IMPERIAL_DISTANCE_FEET_SUFFIX_SHORT = "'";

    private final static String METRIC_DISTANCE_SM_SUFFIXX = "CM";
    private final static String IMPERIAL_DISTANCE_INCH_SUFFIX = "\"";

    private final static String METRIC_DISTANCE_KM_SUFFIX = "KM";
    private final static String IMPERIAL_DISTANCE_MILE_SUFFIX = "MI";

    /**
     * METRIC gives "M". Any other units, including AUTODETECT, give "FT" when isFeetImperial is
     * true and a single apostrophe otherwise.
     */
    public static final String getMeterFeetDistanceValueSuffix(Profile.UnitsType distanceUnits, boolean isFeetImperial) {
        String result;
        if(distanceUnits == UnitsType.METRIC){
            result = METRIC_DISTANCE_METER_SUFFIX;
        } else {
            result = isFeetImperial ? IMPERIAL_DISTANCE_FEET_SUFFIX : IMPERIAL_DISTANCE_FEET_SUFFIX_SHORT;
        }
        return result;
    }

    /**
     * Any units other than METRIC, including AUTODETECT, give "MI".
     */
    public static final String getKilometerMileDistanceValueSufix(Profile.UnitsType distanceUnits) {
        String result;
        if(distanceUnits == UnitsType.METRIC){
            result = METRIC_DISTANCE_KM_SUFFIX;
        } else {
            result = IMPERIAL_DISTANCE_MILE_SUFFIX;
        }
        return result;
    }

    private final static String METRIC_SPEED_SUFFIX = "KM/H";
    private final static String IMPERIAL_SPEED_SUFFIX = "MPH";
    private static final double KILOMETER_TO_MILES = 0.621371;
    static final char DEGREE = '°';
    private static final double METER_TO_KILOMETER = 1E-3;
    private static final double METER_TO_MILE = 0.0006213;
    private static final float SECONDS_IN_HOUR = 3600;
    private static final double CM_TO_INCH = 0.393701;
    private static final double METER_TO_FEET = 3.28083990;

    /**
     * Converting "20 KM/H" from METRIC to IMPERIAL strips the suffix to "20", multiplies by
     * 0.621371 to get 12.43 and returns "12MPH". A value without a known suffix is parsed as is.
     * If parsing fails, for example "20 knots", or "1,5KM/H" because the comma survives
     * removeNonDigits, the original string is returned. Null or blank input becomes "-".
     */
    public static final String getWindSpeedValueString(String value, UnitsType sourceUnits, UnitsType destinationUnits) {
        if(!isEmptyString(value)){
            if(destinationUnits == UnitsType.AUTODETECT){
                destinationUnits = sourceUnits;
            }
            String cleanValue = value;
            if (value.endsWith(IMPERIAL_SPEED_SUFFIX)
                || value.endsWith(METRIC_SPEED_SUFFIX)) {
                cleanValue = removeNonDigits(value);
            }
            try {
                double result = convertSpeedKilometersOrMiles(Double.valueOf(cleanValue.trim()),
                        sourceUnits, destinationUnits);
                String suffix = getSpeedValueSuffix(destinationUnits);
                value = mFormat.format(result) + suffix;
            } catch (NumberFormatException e) { }
        } else {
            value = "-";
        }
        return value;
    }

    /**
     * Any units other than METRIC map to "MPH".
     */
    public static final String getSpeedValueSuffix(UnitsType distanceUnits) {
        return distanceUnits == UnitsType.METRIC ? METRIC_SPEED_SUFFIX : IMPERIAL_SPEED_SUFFIX;
    }

    /**
     * Any units other than METRIC map to the inch mark.
     */
    public static final String getDistanceValueSuffix(UnitsType distanceUnits) {
        return distanceUnits == UnitsType.METRIC ? METRIC_DISTANCE_SM_SUFFIXX : IMPERIAL_DISTANCE_INCH_SUFFIX;
    }

    /**
     * A hyphen marks a range, and each end is converted separately. "10-20" from METRIC to
     * IMPERIAL gives 3.94 and 7.87, formatted as "4-8" plus the inch mark. A leading minus such as
     * "-5" splits into "" and "5", parsing the empty part throws, and the input is returned as is.
     * Unlike speed and temperature, empty input is returned unchanged rather than as "-".
     */
    public static final String getDistanceValueString(String value, UnitsType sourceUnits, UnitsType destinationUnits) {
        if(!isEmptyString(value)){
            try{
                if(destinationUnits == UnitsType.AUTODETECT){
                    destinationUnits = sourceUnits;
                }
                String[] valueArray = value.split("-");
                if(valueArray.length > 1){//we have 2 values - let make range
                    Double start = convertDistanceCmOrInch(Double.valueOf(valueArray[0].trim()), sourceUnits, destinationUnits);
                    Double end = convertDistanceCmOrInch(Double.valueOf(valueArray[1].trim()), sourceUnits, destinationUnits);
                    value = mFormat.format(start) + "-" + mFormat.format(end);
                } else {
                    Double valueDouble = convertDistanceCmOrInch(Double.valueOf(value), sourceUnits, destinationUnits);
                    value = mFormat.format(valueDouble);
                }

                // The suffix is appended only after every conversion has succeeded, so a failed
                // parse returns the input with no suffix.
                String suffix = destinationUnits == UnitsType.METRIC ? METRIC_DISTANCE_SM_SUFFIXX : IMPERIAL_DISTANCE_INCH_SUFFIX;
                value += suffix;
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    /**
     * Converting "-5" from METRIC to IMPERIAL gives -5 × 1.8 + 32 = 23, returned as "23°F". Text
     * that does not parse comes back unchanged, and null or blank input becomes "-".
     */
    public static final String getTemperatureValueString(String value, UnitsType sourceUnits, UnitsType destinationUnits) {
        if(!isEmptyString(value)){
            try{
                if(destinationUnits == UnitsType.AUTODETECT){
                    destinationUnits = sourceUnits;
                }
                Double valueDouble = convertTemp(Double.valueOf(value), sourceUnits, destinationUnits);
                String suffix = destinationUnits == UnitsType.METRIC ? METRIC_TEMPERTURE_SUFFIX : IMPERIAL_TEMPERTURE_SUFFIX;
                value = mFormat.format(valueDouble) + suffix;
            } catch (NumberFormatException e) {
            }
        } else {
            value = "-";
        }
        return value;
    }

    /**
     * Only METRIC returns the value unchanged. 20 °C becomes 20 × 1.8 + 32 = 68.
     */
    public static double convertCtoF(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.METRIC) return value;
        //Treat destinationUnits == UnitsType.IMPERIAL and  destinationUnits == UnitsType.AUTODETECT as destinationUnits == UnitsType.IMPERIAL
        return (value * 1.8) + 32;
    }

    /**
     * Only IMPERIAL returns the value unchanged. 68 °F becomes (68 − 32) / 1.8 = 20.
     */
    public static double convertFtoC(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.IMPERIAL) return value;
        //Treat destinationUnits == UnitsType.METRIC and  destinationUnits == UnitsType.AUTODETECT as destinationUnits == UnitsType.METRIC
        return (value - 32) / 1.8;
    }

    /**
     * Any source other than METRIC, including AUTODETECT, is treated as Fahrenheit.
     */
    public static double convertTemp(double value, UnitsType sourceUnits, UnitsType destinationUnits) {
        if (sourceUnits == UnitsType.METRIC) {
            return convertCtoF(value, destinationUnits);
        } else {
            return convertFtoC(value, destinationUnits);
        }
    }

    /**
     * The three-argument overload dispatches on the source units. For example, 10 m to IMPERIAL
     * becomes 10 × 3.2808 = 32.81 ft, while feet input goes through convertDistanceFeetMeters.
     */
    public static double convertDistanceMetersFeet(double value, UnitsType sourceUnits, UnitsType destinationUnits) {
        if (sourceUnits == UnitsType.METRIC) {
            return convertDistanceMetersFeet(value, destinationUnits);
        } else {
            return convertDistanceFeetMeters(value, destinationUnits);
        }
    }

    public static double convertDistanceMetersFeet(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.METRIC) return value;
        return value * METER_TO_FEET;
    }

    public static double convertDistanceFeetMeters(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.IMPERIAL) return value;
        return value / METER_TO_FEET;
    }

    /**
     * 10 cm to a non-METRIC destination becomes 10 × 0.393701 = 3.94 in.
     */
    public static double convertDistanceCmInch(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.METRIC) return value;
        return value * CM_TO_INCH;
    }

    /**
     * 10 in to a non-IMPERIAL destination becomes 10 / 0.393701 = 25.4 cm.
     */
    public static double convertDistanceInchCm(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.IMPERIAL) return value;
        return value / CM_TO_INCH;
    }

    public static double convertDistanceCmOrInch(double value, UnitsType sourceUnits, UnitsType destinationUnits) {
        if (sourceUnits == UnitsType.METRIC) {
            return convertDistanceCmInch(value, destinationUnits);
        } else {
            return convertDistanceInchCm(value, destinationUnits);
        }
    }

    /**
     * Input is in meters. METRIC divides by 1000, so 1500 becomes 1.5 km. Any other units multiply
     * by 0.0006213, so 1500 becomes 0.93 mi.
     */
    public static double convertDistanceKilometersMiles(double metersValues, UnitsType destinationUnits) {
        double result = metersValues
                * (destinationUnits == UnitsType.METRIC ? METER_TO_KILOMETER : METER_TO_MILE);

        return result;
    }

    /**
     * Treats the input as meters per second and scales it to per hour. 10 m/s becomes 10 × 0.001 ×
     * 3600 = 36 km/h for METRIC, and 10 × 0.0006213 × 3600 = 22.37 mph otherwise.
     */
    public static double convertSpeedKilometersMilesFromMeters(double metersValues, UnitsType destinationUnits) {
        return metersValues * (destinationUnits == UnitsType.METRIC ? METER_TO_KILOMETER : METER_TO_MILE)
                * SECONDS_IN_HOUR;
    }

    /**
     * 100 km/h to a non-METRIC destination becomes 62.14 mph.
     */
    public static double convertSpeedKilometersMiles(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.METRIC) return value;
        return value * KILOMETER_TO_MILES;
    }

    /**
     * 50 mph to a non-IMPERIAL destination becomes 50 / 0.621371 = 80.47 km/h.
     */
    public static double convertSpeedMilesKilometers(double value, UnitsType destinationUnits) {
        if (destinationUnits == UnitsType.IMPERIAL) return value;
        return value / KILOMETER_TO_MILES;
    }

    public static double convertSpeedKilometersOrMiles(double value,
                                                       UnitsType sourceUnits,
                                                       UnitsType destinationUnits) {
        if (sourceUnits == UnitsType.METRIC) {
            return convertSpeedKilometersMiles(value, destinationUnits);
        } else {
            return convertSpeedMilesKilometers(value, destinationUnits);
        }
    }

    /**
     * Check String value (null, empty, just spaces)
     */
    private static final boolean isEmptyString(String value) {
        if (value == null) {
            return true;
        }
        if (value.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only digits, '-', '.' and ',', so "12.5MPH" becomes "12.5" and "20 KM/H" becomes "20".
     * Null or empty input gives an empty string.
     */
    public static String removeNonDigits(final String arg) {
        if (arg == null || arg.length() == 0) {
            return new String("");
        }
        return arg.replaceAll("[^0-9-.,]+", "");
    }

    /**
     * Always treats the input as inches and returns centimeters, with no units check: 10 becomes
     * 25.4.
     */
    public static double convertDistanceCmInchSimple(double value) {
        return value / CM_TO_INCH;
    }

    /**
     * Always treats the input as feet and returns meters: 100 becomes 30.48.
     */
    public static double convertDistanceFeetMetersSimple(double value) {
        return value / METER_TO_FEET;
    }
}
